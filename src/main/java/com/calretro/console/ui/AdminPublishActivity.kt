/*
 * Hosts the book-issue screen as two tabs, books waiting to be issued to individuals and books
 * waiting to be issued to classes, in a pager filled by CommonFragmentAdapter and labelled by a
 * SlidingTabLayout. Like the damage screen, it reads the school id from the "schoolId" extra and
 * passes the same value to both fragments, which is null when the extra is missing.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.AdminWaitPublishClassFragment
import com.calretro.console.fragment.AdminWaitPublishPersonFragment

class AdminPublishActivity : BaseToolBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_publish_layout)
        setTitleString("发书管理")
        val intent = intent
        val bundle = intent.extras
        val schoolId = bundle?.getString("schoolId")
        var titles = arrayOf("个人待发书", "班级待发书")
        var fragments = arrayOf<BaseFragment>(
                AdminWaitPublishPersonFragment.getInstance(schoolId),
                AdminWaitPublishClassFragment.getInstance(schoolId))
        val viewPager = findViewById<ViewPager>(R.id.admin_publish_view_pager)
        viewPager.adapter = CommonFragmentAdapter(supportFragmentManager, titles, fragments)
        val tabLayout = findViewById<SlidingTabLayout>(R.id.admin_publish_tab_layout)
        // The tabs are bound only after the adapter is set, because setViewPager builds them from
        // the pager's adapter.
        tabLayout.setViewPager(findViewById(R.id.admin_publish_view_pager))
    }
}
