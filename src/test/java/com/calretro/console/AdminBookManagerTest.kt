/*
 * Tests the librarian's stock screen, whose five tabs each carry a count in brackets. `start`
 * launches it through `ConsoleTest` for school "1", optionally with an "index" extra, and waits
 * for all five tabs. `count` reads a tab's number, and `list` finds the visible fragment of a type
 * and its shared recycler id. The tests set a shelf location through a dialog and check that both
 * of its fields are required. They also check that three tabs' rows add up to their counts, and
 * they sign or postpone delivered stock on the fifth tab.
 */
package com.calretro.console

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.calretro.R
import com.calretro.console.fragment.AdminStockCommonFragment
import com.calretro.console.fragment.AdminStockNowFragment
import com.calretro.console.fragment.AdminStockUnsignFragment
import com.calretro.console.ui.AdminBookManagerActivity
import com.calretro.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AdminBookManagerTest : ConsoleTest() {
    private lateinit var activity: AdminBookManagerActivity
    private val tabs get() = activity.findViewById<TabLayout>(R.id.admin_stock_tab_layout)

    /** As the home to-do rows start it: the school id, and "index" 4 for the row about signing. */
    private fun start(vararg index: Pair<String, Any>) {
        activity = launch(AdminBookManagerActivity::class.java, "sid" to "1", *index)
        idleUntil { tabs.tabCount == 5 }
    }

    /**
     * The regex takes the first bracketed run of digits, so a title ending in "(12)" gives 12; a
     * title without brackets makes `find` return null and the `!!` throw.
     */
    private fun count(tab: Int) = Regex("\\((\\d+)\\)").find(tabs.getTabAt(tab)!!.text!!)!!.groupValues[1].toInt()

    private inline fun <reified F : Fragment> list(): RecyclerView {
        // Tabs 1 to 3 all use `AdminStockCommonFragment`, so several fragments of one type can
        // exist at once; the wait needs any with a view, and the pick takes the one whose
        // `userVisibleHint` is set.
        idleUntil { activity.supportFragmentManager.fragments.any { it is F && it.view != null } }
        return activity.supportFragmentManager.fragments.first { it is F && it.userVisibleHint }.view!!
            .findViewById(R.id.admin_stock_recycle_view)
    }

    private fun locationDialog(book: String): android.app.Dialog {
        val list = list<AdminStockNowFragment>()
        idleUntil { list.adapter!!.itemCount > 0 }
        // `rowWith` matches by substring, so the first row whose texts contain the book name gets
        // the click.
        list.rowWith(book).findViewById<android.view.View>(R.id.admin_stock_location_view).performClick()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun currentStockShowsTheCountsAndTakesAShelfLocation() {
        start()
        assertEquals(listOf("现存", "采购", "损坏", "借阅中", "待签收"), (0..4).map { tabs.getTabAt(it)!!.text.toString().substringBefore("(") })
        assertTrue(count(0) > 0)

        val dialog = locationDialog("风筝飞呀飞")
        dialog.findViewById<EditText>(R.id.put_book_location_dialog_input_text1).setText("Z区")
        dialog.findViewById<EditText>(R.id.put_book_location_dialog_input_text2).setText("7层")
        dialog.findViewById<android.view.View>(R.id.put_book_location_dialog_sure).performClick()

        val list = list<AdminStockNowFragment>()
        // The row is found again by name and must show the two inputs joined as area, " - ",
        // floor.
        idleUntil { list.rowWith("风筝飞呀飞").texts().contains("Z区 - 7层") }
    }

    @Test
    fun aShelfLocationNeedsBothFields() {
        start()
        val dialog = locationDialog("风筝飞呀飞")
        dialog.findViewById<EditText>(R.id.put_book_location_dialog_input_text1).setText("")
        dialog.findViewById<android.view.View>(R.id.put_book_location_dialog_sure).performClick()
        assertEquals("请输入区域", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.put_book_location_dialog_input_text1).setText("Z区")
        // A single space must still count as missing for the second field, so its check trims the
        // input.
        dialog.findViewById<EditText>(R.id.put_book_location_dialog_input_text2).setText(" ")
        dialog.findViewById<android.view.View>(R.id.put_book_location_dialog_sure).performClick()
        assertEquals("请输入层数", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun boughtDamagedAndBorrowingListsAddUpToTheirTabCounts() {
        start()
        for (tab in 1..3) {
            tabs.getTabAt(tab)!!.select()
            val list = list<AdminStockCommonFragment>()
            idleUntil { list.adapter!!.itemCount > 0 }
            // A row's last text is a count ending in 本, so "3本" adds 3; the rows of each tab must
            // sum to the number in that tab's title.
            assertEquals(count(tab), list.rowTexts().sumOf { row -> row.last().removeSuffix("本").toInt() })
        }
    }

    @Test
    fun signingOrPostponingDeliveredStockTakesItOffTheList() {
        start("index" to 4)
        val list = list<AdminStockUnsignFragment>()
        idleUntil { list.adapter!!.itemCount >= 2 }
        // The sign button sits on the fragment's view, outside the list, so it is looked up from
        // the fragment and not from a row.
        val sign = activity.supportFragmentManager.fragments.first { it is AdminStockUnsignFragment }.view!!
            .findViewById<android.view.View>(R.id.admin_stock_unsign_sign_button)
        sign.performClick()
        // Signing with nothing ticked only toasts and leaves the list unchanged.
        assertEquals("请选择待签收的书目", ShadowToast.getTextOfLatestToast())

        val before = count(4)
        val first = list.rows()[0]
        val firstName = first.texts()[0]
        // A row's second text is its copy count; signing that row must lower the tab count by
        // exactly this much, so 5 before with 2 signed leaves 3.
        val num = first.texts()[1].removeSuffix("本").toInt()
        first.findViewById<android.view.View>(R.id.admin_stock_unsign_item_check_box).performClick()
        sign.performClick()
        idleUntil { list.rowTexts().none { it[0] == firstName } }
        assertEquals(before - num, count(4))

        val second = list.rows()[0].texts()[0]
        list.rows()[0].findViewById<android.view.View>(R.id.admin_stock_unsign_item_delay_button).performClick()
        val empty = (list.parent as android.view.View).findViewById<android.view.View>(R.id.admin_stock_empty_view)
        // Postponing may empty the list, so a shown empty view is accepted in place of the row
        // vanishing.
        idleUntil { empty.isShown || list.rowTexts().none { it[0] == second } }
    }
}
