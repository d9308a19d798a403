/*
 * Hosts the damage-report screen as two tabs, damage by readers and damage by schools, in a
 * ViewPager filled by CommonFragmentAdapter and labelled by a SlidingTabLayout. The school id
 * comes from the "schoolId" extra, not the "sid" key that the statistics and class-book screens
 * read. Both fragments receive that id, which is null when it is absent.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.AdminBreakByPersonFragment
import com.calretro.console.fragment.AdminBreakBySchoolFragment

class AdminBreakManagerActivity : BaseToolBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_break_manager)
        setTitleString("报损管理")
        val intent = intent
        val schoolId = intent.extras?.getString("schoolId")
        var titles = arrayOf("读者损坏", "学校损坏")
        var fragments = arrayOf<BaseFragment>(AdminBreakByPersonFragment.getInstance(schoolId),
                AdminBreakBySchoolFragment.getInstance(schoolId))
        val viewPager = findViewById<ViewPager>(R.id.admin_break_view_pager)
        viewPager.adapter = CommonFragmentAdapter(supportFragmentManager, titles, fragments)
        val tabLayout = findViewById<SlidingTabLayout>(R.id.admin_break_tab_layout)
        // setViewPager reads the pager's adapter, so the adapter has to be assigned first, as it
        // is above.
        tabLayout.setViewPager(findViewById(R.id.admin_break_view_pager))
    }
}
