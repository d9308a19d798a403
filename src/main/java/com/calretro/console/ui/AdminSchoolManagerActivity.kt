/*
 * Builds a three-tab school management screen: teacher, class and school-info fragments, each made
 * with the "sid" extra, in a view pager joined to a sliding tab strip. The "index" extra chooses
 * which tab opens first.
 */
package com.calretro.console.ui

import android.os.Bundle

import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.AdminSchoolManagerClassManagerFragment
import com.calretro.console.fragment.AdminSchoolManagerSchoolInfoFragment
import com.calretro.console.fragment.AdminSchoolManagerTeacherManagerFragment

import kotlinx.android.synthetic.main.simple_sliding_tab_view_pager_layout.*

class AdminSchoolManagerActivity: BaseToolBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_sliding_tab_view_pager_layout)
        setTitleString("学校管理")

        val intent=getIntent()
        val index=intent?.extras?.getInt("index",0)
        val sid=intent?.extras?.getString("sid")
        val tabTitles: Array<String> = arrayOf(
                "教师管理",
                "班级管理",
                "学校信息"
        )
        // Order must match tabTitles, because the adapter pairs them by position.
        val fragments = arrayOf<BaseFragment>(
                AdminSchoolManagerTeacherManagerFragment.getInstance(sid),
                AdminSchoolManagerClassManagerFragment.getInstance(sid),
                AdminSchoolManagerSchoolInfoFragment.getInstance(sid)
        )

        simple_sliding_view_pager.adapter = CommonFragmentAdapter(supportFragmentManager,tabTitles,fragments)
        // Keeps one page on each side of the current one alive, so from the middle tab all three
        // pages stay loaded.
        simple_sliding_view_pager.offscreenPageLimit=1
        simple_sliding_tab_layout.setViewPager(simple_sliding_view_pager)

        // ViewPager clamps an index outside 0..2 to the nearest page.
        simple_sliding_view_pager.currentItem=index ?: 0

    }
}
