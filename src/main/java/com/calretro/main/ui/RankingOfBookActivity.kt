/*
 * Shows book rankings in two tabs, each a RankingOfBookFragment with its own type argument, in a
 * view pager linked to a sliding tab bar.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.main.fragment.RankingOfBookFragment

class RankingOfBookActivity : BaseToolBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_sliding_tab_view_pager_layout)
        setTitleString("图书排行")
        // Titles and fragments pair up by index, so argument 1 sits under the first title and 2
        // under the second.
        findViewById<ViewPager>(R.id.simple_sliding_view_pager).adapter =  CommonFragmentAdapter(supportFragmentManager, arrayOf("借阅榜", "热评榜"), arrayOf<BaseFragment>(RankingOfBookFragment.getInstance(1), RankingOfBookFragment.getInstance(2)))
        findViewById<SlidingTabLayout>(R.id.simple_sliding_tab_layout).setViewPager(findViewById(R.id.simple_sliding_view_pager))
    }

}
