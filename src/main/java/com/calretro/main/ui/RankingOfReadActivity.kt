/*
 * Shows reading rankings in two tabs, each backed by its own fragment in a view pager linked to a
 * sliding tab bar; loading data is left to those fragments.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.main.fragment.ReadClassRankFragment
import com.calretro.main.fragment.ReadSchoolRankFragment

class RankingOfReadActivity : BaseToolBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_sliding_tab_view_pager_layout)
        setTitleString("阅读评比")
        // Titles and fragments are matched by position, so their order must stay the same in both
        // arrays.
        findViewById<ViewPager>(R.id.simple_sliding_view_pager).adapter =  CommonFragmentAdapter(supportFragmentManager, arrayOf("全班评比", "全校评比"), arrayOf<BaseFragment>(ReadClassRankFragment(), ReadSchoolRankFragment()))
        findViewById<SlidingTabLayout>(R.id.simple_sliding_tab_layout).setViewPager(findViewById(R.id.simple_sliding_view_pager))
    }

}
