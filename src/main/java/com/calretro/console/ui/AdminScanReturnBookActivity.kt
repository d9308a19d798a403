/*
 * Shows two tab pages, AdminScanUnreturnBookFragment and AdminScanReturnedBookFragment, in a view
 * pager under a tab strip, and each is given the "sid" extra. The activity does no loading itself;
 * its onActivityResult only calls super.
 */
package com.calretro.console.ui

import android.content.Intent
import android.os.Bundle

import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.AdminScanReturnedBookFragment
import com.calretro.console.fragment.AdminScanUnreturnBookFragment

import kotlinx.android.synthetic.main.activity_admin_scan_return_book_layout.*

class AdminScanReturnBookActivity: BaseToolBarActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_scan_return_book_layout)
        setTitleString("还书管理")

        val intent = getIntent()
        // Null when the extra is missing; it is passed on unchanged to both fragments.
        val sid = intent?.extras?.getString("sid")

        // Titles pair with fragments by index, so their order must match.
        val tabTitles = arrayOf("待还图书", "已还图书")
        val fragments = arrayOf<BaseFragment>(
                AdminScanUnreturnBookFragment.getInstance(sid),
                AdminScanReturnedBookFragment.getInstance(sid)
        )
        admin_return_book_view_pager.adapter = CommonFragmentAdapter(supportFragmentManager, tabTitles, fragments)
        admin_return_book_tab_layout.setViewPager(admin_return_book_view_pager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // In FragmentActivity, super passes the result on to the fragment that started the
        // request.
        super.onActivityResult(requestCode, resultCode, data)
    }


}
