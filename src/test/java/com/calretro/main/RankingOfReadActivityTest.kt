/*
 * Checks the reading-ranking screen's two tabs for a signed-in user. tabs signs in, opens the
 * activity through ReadingScreenTest.open, checks both tab labels and returns the root views of
 * the class fragment and the school fragment, and each test searches its own list inside them. One
 * test waits for rows in both lists and checks the top pupil's medal, name and book count, and
 * that the school tab names classes. The other signs in a second account and checks the school
 * tab's empty view, its hint and the latest toast.
 */
package com.calretro.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.idleUntil
import com.calretro.main.fragment.ReadClassRankFragment
import com.calretro.main.fragment.ReadSchoolRankFragment
import com.calretro.main.ui.RankingOfReadActivity
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RankingOfReadActivityTest : ReadingScreenTest() {
    /**
     * single() throws unless each fragment type appears exactly once. view!! needs both fragments
     * to have created their views by the time setup has returned.
     */
    private fun tabs(mobile: String): Pair<View, View> {
        signIn(mobile)
        val activity = open(RankingOfReadActivity::class.java)
        assertEquals(listOf("全班评比", "全校评比"), texts(activity.findViewById(R.id.simple_sliding_tab_layout)))
        val fragments = activity.supportFragmentManager.fragments
        return fragments.filterIsInstance<ReadClassRankFragment>().single().view!! to
                fragments.filterIsInstance<ReadSchoolRankFragment>().single().view!!
    }

    @Test
    fun classAndSchoolRankingsFromBorrowRecords() {
        val (byClass, bySchool) = tabs("13800000001")
        val pupils = byClass.findViewById<RecyclerView>(R.id.read_ranking_recycle_view)
        val classes = bySchool.findViewById<RecyclerView>(R.id.read_ranking_recycle_view)
        // childCount counts row views that are laid out, not adapter items, so getChildAt(0) below
        // can only be reached once this holds.
        idleUntil { pupils.childCount > 0 && classes.childCount > 0 }
        // the most read pupil of class 3 first, with a medal in place of the number
        val top = pupils.getChildAt(0)
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.read_class_rank_item_icon_view).visibility)
        assertEquals("张小明", top.findViewById<TextView>(R.id.read_class_rank_item_user_name).text.toString())
        assertTrue(top.findViewById<TextView>(R.id.read_class_rank_item_user_book_count).text.endsWith("本"))
        assertEquals("班级", bySchool.findViewById<TextView>(R.id.read_ranking_title_view).text.toString())
        val names = (0 until classes.childCount).map {
            classes.getChildAt(it).findViewById<TextView>(R.id.read_school_rank_item_class_name).text.toString()
        }
        assertTrue(names.containsAll(listOf("三年级1班", "一年级1班")))
    }

    @Test
    fun anUnverifiedUserGetsTheServersMessageAndTheSchoolTabsHint() {
        val (_, bySchool) = tabs("13800000020")
        val empty = bySchool.findViewById<View>(R.id.read_ranking_layout_empty_view)
        idleUntil { empty.visibility == View.VISIBLE }
        assertEquals("信息认证后才能看到评比结果哦~", bySchool.findViewById<TextView>(R.id.empty_data_hint).text.toString())
        assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast())
    }
}
