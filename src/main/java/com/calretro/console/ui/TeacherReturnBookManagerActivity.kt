/*
 * Presents a two-tab screen for returning books, with one tab for books not yet returned and one
 * for returned books. The "cid" extra is read once and handed to both fragments, and may be null
 * if the extra is absent. A ViewPager driven by CommonFragmentAdapter holds the fragments, and a
 * SlidingTabLayout bound to that pager shows the titles.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.TeacherReturnedBookManagerFragment
import com.calretro.console.fragment.TeacherUnreturnBookManagerFragment

class TeacherReturnBookManagerActivity : BaseToolBarActivity() {
    private var cid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_sliding_tab_view_pager_layout)
        setTitleString("还书管理")
        cid = intent?.extras?.getString("cid")
        // Titles and fragments are passed side by side, so their order must match: index 0 is the
        // unreturned tab.
        val pagerTitleArray = arrayOf("待还图书", "已还图书")
        val pagerFragmentArray = arrayOf<BaseFragment>(
                TeacherUnreturnBookManagerFragment.getInstance(cid),
                TeacherReturnedBookManagerFragment.getInstance(cid))
        findViewById<ViewPager>(R.id.simple_sliding_view_pager).adapter = CommonFragmentAdapter(supportFragmentManager, pagerTitleArray, pagerFragmentArray)
        // This must follow the adapter assignment, because the tab strip builds its tabs from the
        // pager's adapter.
        findViewById<SlidingTabLayout>(R.id.simple_sliding_tab_layout).setViewPager(findViewById(R.id.simple_sliding_view_pager))
    }
}
