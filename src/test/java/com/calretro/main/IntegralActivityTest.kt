/*
 * Signs in, opens the points screen and waits for the pager the store fills, then checks the three
 * tab titles. It matches the first page's total, rank and rule rows with the family data the
 * IntegralStore holds. The score-table and rule dialogs are opened from that page. Saving the
 * screen's state and writing the bundle to a parcel must not throw. An unverified account gets the
 * server's message and no pager adapter.
 */
package com.calretro.main

import android.os.Bundle
import android.os.Parcel
import androidx.test.platform.app.InstrumentationRegistry
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.calretro.R
import com.calretro.idleUntil
import com.calretro.main.fragment.IntegralFragment
import com.calretro.main.store.IntegralStore
import com.calretro.main.ui.IntegralActivity
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class IntegralActivityTest : ReadingScreenTest() {
    @Test
    fun threeTabsFromTheServerWithTheScoreTableAndARuleDialog() {
        signIn("13800000011")
        val activity = open(IntegralActivity::class.java)
        val pager = activity.findViewById<ViewPager>(R.id.integral_view_pager)
        // The pager gets its adapter only once the store's data arrives.
        idleUntil { pager.adapter != null }
        assertEquals(listOf("家庭积分", "班级积分", "学校积分"), texts(activity.findViewById(R.id.integral_tab_layout)))
        val family = IntegralStore.instance.data!!.data.family
        val page = activity.supportFragmentManager.fragments.filterIsInstance<IntegralFragment>().first().view!!
        // The page is ready when its rows number the family detail entries, for example three rows
        // for three entries.
        idleUntil { page.findViewById<RecyclerView>(R.id.integral_recycle_view).childCount == family.detail.size }
        assertEquals(family.title.sum, page.findViewById<TextView>(R.id.integral_total_score_view).text.toString())
        assertEquals("全班第 ${family.title.rankingClass} 名", page.findViewById<TextView>(R.id.integral_ranking_view).text.toString())

        page.findViewById<TextView>(R.id.integral_show_dialog_button).performClick()
        val table = ShadowDialog.getLatestDialog()
        assertEquals("“书香家庭”分值对应表", table.findViewById<TextView>(R.id.integral_dialog_title_view).text.toString())
        val rows = table.findViewById<RecyclerView>(R.id.integral_dialog_recycle_view)
        // The table dialog fills its list later, so the test waits for its three rows.
        idleUntil { rows.childCount == 3 }
        assertEquals(listOf("30分", "书香之家"), texts(rows.getChildAt(1)))
        table.findViewById<TextView>(R.id.integral_dialog_close_view).performClick()

        // the first rule has points, so its row opens its standard and basis
        page.findViewById<RecyclerView>(R.id.integral_recycle_view).getChildAt(0).performClick()
        val rule = ShadowDialog.getLatestDialog()
        assertEquals("借阅图书", rule.findViewById<TextView>(R.id.integral_score_log_dialog_title).text.toString())
        assertEquals("评比标准：每借阅1本图书得2分", rule.findViewById<TextView>(R.id.integral_score_log_dialog_standard).text.toString())

        // leaving the screen saves the pages' arguments, which the system writes to a parcel
        val saved = Bundle()
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, saved)
        // writeBundle fails if any saved argument cannot go into a parcel, so the test passes only
        // if every page argument is parcelable.
        Parcel.obtain().apply { writeBundle(saved) }.recycle()
    }

    @Test
    fun anUnverifiedUserSeesTheServersMessageAndNoTabs() {
        signIn("13800000020")
        val activity = open(IntegralActivity::class.java)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast())
        // A refused request leaves the pager with no adapter.
        assertNull(activity.findViewById<ViewPager>(R.id.integral_view_pager).adapter)
    }
}
