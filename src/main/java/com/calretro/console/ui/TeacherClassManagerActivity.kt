/*
 * Opens a sliding-tab pager with three class-management fragments (students, registration,
 * deposits), each built with the cid from the intent extras. The pager starts on the tab given by
 * the optional index extra.
 */
package com.calretro.console.ui

import android.os.Bundle
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.TeacherClassManagerAboutMoneyFragment
import com.calretro.console.fragment.TeacherClassManagerAboutRegisterFragment
import com.calretro.console.fragment.TeacherClassManagerAboutStudentFragment
import kotlinx.android.synthetic.main.simple_sliding_tab_view_pager_layout.*

class TeacherClassManagerActivity : BaseToolBarActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_sliding_tab_view_pager_layout)
        setTitleString("班级管理")

        val cid = intent?.extras?.getString("cid")
        // Defaults to 0 when the key is missing. It is null when the intent has no extras at all,
        // and the first page opens then.
        val index = intent?.extras?.getInt("index",0)

        // Titles are matched to fragments by position, so both arrays must keep the same order.
        val titleStr = arrayOf("学生管理","注册情况","押金情况")

        val fragments = arrayOf<BaseFragment>(TeacherClassManagerAboutStudentFragment.getInstance(cid),
            TeacherClassManagerAboutRegisterFragment.getInstance(cid),TeacherClassManagerAboutMoneyFragment.getInstance(cid))

        simple_sliding_view_pager.adapter = CommonFragmentAdapter(supportFragmentManager,titleStr,fragments)

        // With three pages, a limit of 3 keeps every fragment alive while the user switches tabs.
        simple_sliding_view_pager.offscreenPageLimit = 3
        simple_sliding_tab_layout.setViewPager(simple_sliding_view_pager)

        // An index of 2, for example, opens the deposit tab.
        simple_sliding_view_pager.currentItem = index ?: 0
    }
}
