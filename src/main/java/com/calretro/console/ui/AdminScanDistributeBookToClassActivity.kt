/*
 * Shows two tabs for one class, each holding a fragment built from the "sid" and "cid" extras. The
 * teacher tab comes first and the student tab second. When the teacher fragment reports a
 * distribution, the student fragment reloads its data. Permission results that reach the activity
 * are passed on to every fragment in supportFragmentManager.
 */
package com.calretro.console.ui

import android.os.Bundle

import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.AdminScanDistributeBookToStudentFragment
import com.calretro.console.fragment.AdminScanDistributeBookToTeacherFragment
import kotlinx.android.synthetic.main.activity_admin_scan_distribute_book_to_class_layout.*

class AdminScanDistributeBookToClassActivity : BaseToolBarActivity() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Fragments get the permission results from here as well as from the super call.
        supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_scan_distribute_book_to_class_layout)
        setTitleString("发书管理")

        val bundle = intent.extras
        val sid = bundle?.getString("sid")
        val cid = bundle?.getString("cid")

        // Tab titles line up by index with the fragments array: index 0 is the teacher fragment
        // and index 1 is the student fragment.
        val list = arrayOf("发给班主任", "发给学生")

        // Both fragments are built before the array, so the teacher fragment's listener can refer
        // to the student fragment.
        val mAdminScanDistributeBookToTeacherFragment = AdminScanDistributeBookToTeacherFragment.getInstance(sid, cid)
        val mAdminScanDistributeBookToStudentFragment = AdminScanDistributeBookToStudentFragment.getInstance(sid, cid)

        // list.size is 2, so only indexes 0 and 1 occur; the else branch is there so the when has
        // a value for every Int.
        val fragments = Array<BaseFragment>(list.size, {
            when (it) {
                0 -> {
                    // After distributing to the head teacher, the student list is refreshed
                    mAdminScanDistributeBookToTeacherFragment.setOnDistributeToTeacherListener(object : AdminScanDistributeBookToTeacherFragment.OnDistributeToTeacherListener {
                        override fun onDistribute() {
                            mAdminScanDistributeBookToStudentFragment.refreshData()
                        }
                    })
                    mAdminScanDistributeBookToTeacherFragment
                }
                1 -> mAdminScanDistributeBookToStudentFragment
                else -> mAdminScanDistributeBookToTeacherFragment
            }
        })

        admin_scan_distribute_book_to_class_view_pager.adapter = CommonFragmentAdapter(supportFragmentManager, list, fragments)
        // The tab layout is linked after the pager has its adapter, so the tabs can take their
        // titles from it.
        admin_scan_distribute_book_to_class_tab_layout.setViewPager(admin_scan_distribute_book_to_class_view_pager)
    }
}
