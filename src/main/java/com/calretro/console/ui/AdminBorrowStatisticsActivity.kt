/*
 * Shows borrow statistics for one school as a two-tab pager, with three summary counts above it.
 * onCreate reads the school id from the "sid" extra and gives it to both ranking fragments, which
 * CommonFragmentAdapter places in the ViewPager; the TabLayout is then bound to that pager.
 * setTopData is public and only writes the three counts into their TextViews, so the counts show
 * only after some holder of a StatisticsRankingSchoolNumInfo calls it.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.StatisticsRankingSchoolNumInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.AdminStatisticsRankingCityFragment
import com.calretro.console.fragment.AdminStatisticsRankingSchoolFragment
import android.support.v4.view.ViewPager

class AdminBorrowStatisticsActivity : BaseToolBarActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_borrow_statistics_layout)
        setTitleString("借阅统计")
        val intent = intent
        val bundle = intent?.extras
        val schoolId = bundle?.getString("sid")
        // Titles and fragments are listed in matching order, and both fragments get the same
        // schoolId, which is null when the activity starts without extras.
        var titles = arrayOf("本校班级排名","全区/县学校排名")
        var fragments = arrayOf<BaseFragment>(
                AdminStatisticsRankingSchoolFragment.getInstance(schoolId),
                AdminStatisticsRankingCityFragment.getInstance(schoolId))
        val viewPager = findViewById<ViewPager>(R.id.admin_statistics_view_pager)
        viewPager.adapter = CommonFragmentAdapter(supportFragmentManager, titles, fragments)
        val tabLayout = findViewById<TabLayout>(R.id.admin_statistics_tab_layout)
        tabLayout.setupWithViewPager(findViewById(R.id.admin_statistics_view_pager))

    }

    /**
     * Overwrites all three count views on every call and keeps no copy of info, so the screen
     * shows whatever the latest call passed.
     */
    fun setTopData(info: StatisticsRankingSchoolNumInfo) {
        val borrowCountView = findViewById<TextView>(R.id.admin_borrow_statistics_today_borrowing_count)
        borrowCountView.text = info.borrowing
        val distributeCountView = findViewById<TextView>(R.id.admin_borrow_statistics_today_distribute_count)
        distributeCountView.text = info.claimed
        val returnCountView = findViewById<TextView>(R.id.admin_borrow_statistics_today_return_count)
        returnCountView.text = info.returned
    }
}
