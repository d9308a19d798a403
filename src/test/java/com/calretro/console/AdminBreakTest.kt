/*
 * Tests the damaged-books screen for school "1". Its reader tab filters by name, date, grade and
 * class, and its school tab leads from a book to its damage reasons and then to one damage detail.
 * `readers` waits for the reader page's title layout. `readerRows` treats a visible empty view as
 * no rows, so `shows` is false when the list is empty. `pickDate` and `chooseInDialog` drive the
 * date picker and the list dialogs the page opens. Each started screen is either checked through
 * its intent with `opens` or launched from that same intent.
 */
package com.calretro.console

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import com.calretro.R
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.common.views.AdminBreakByPersonBookItemView
import com.calretro.console.fragment.AdminBreakByPersonFragment
import com.calretro.console.fragment.AdminBreakBySchoolFragment
import com.calretro.console.ui.AdminBookBrokenAddActivity
import com.calretro.console.ui.AdminBookBrokenDetailActivity
import com.calretro.console.ui.AdminBookBrokenListActivity
import com.calretro.console.ui.AdminBreakManagerActivity
import com.calretro.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A16, A17: damaged books, as the my tab's console row starts the screen ("schoolId"). */
class AdminBreakTest : ConsoleTest() {

    private fun open() = launch(AdminBreakManagerActivity::class.java, "schoolId" to "1")

    private fun readers(activity: AdminBreakManagerActivity): View {
        val page = activity.fragment<AdminBreakByPersonFragment>().view!!
        idleUntil { page.findViewById<View>(R.id.admin_break_by_person_title_layout).visibility == View.VISIBLE }
        return page
    }

    private fun View.readerRows() = findViewById<RecyclerView>(R.id.admin_break_by_person_recycle_view).rowTexts()
        .takeIf { findViewById<View>(R.id.admin_break_by_person_empty_view).visibility != View.VISIBLE } ?: emptyList()

    private fun View.shows(name: String) = readerRows().any { it.firstOrNull() == name }

    /** Picks a day that many days from today on the date picker the date view opens. */
    private fun View.pickDate(view: Int, daysFromToday: Int) {
        findViewById<View>(view).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The day is counted from the test's own clock, so -10 on the 15th gives the 5th;
        // `Calendar` rolls over month and year ends.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysFromToday) }
        // `Calendar.MONTH` is zero-based and `updateDate` takes the month the same way, so it is
        // passed unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work the click posted, so the page has reacted before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun chooseInDialog(item: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = shadowOf(dialog).items.map { it.toString() }
        // Items are matched by their shown text; a label the dialog does not list gives index -1.
        shadowOf(dialog).clickOnItem(items.indexOf(item))
    }

    @Test
    fun readerDamageFilteredByNameDateGradeAndClassOpensTheBorrowRecord() {
        val activity = open()
        val page = readers(activity)
        idleUntil { page.shows("张小明") && page.shows("张小红") }
        val search = page.findViewById<EditText>(R.id.admin_break_by_person_name_eidt_view)
        search.setText("张小红")
        // The search runs on the keyboard's search action, not on each change, so the action is
        // fired by hand after `setText`.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { page.shows("张小红") && !page.shows("张小明") }
        // An empty search followed by the action brings back the unfiltered list before the date
        // filter is tried.
        search.setText("")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { page.shows("张小明") }

        page.pickDate(R.id.admin_break_by_person_date1_view, -10)
        // The start date must appear on the page as yyyy-MM-dd, formatted from the same ten-day
        // offset the picker was given.
        val from = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -10) }.time)
        idleUntil { page.texts().contains(from) && page.shows("张小明") && !page.shows("张小红") }

        page.findViewById<View>(R.id.admin_break_by_person_grand_view).performClick()
        chooseInDialog("三年级")
        // Choosing a grade opens a second dialog with that grade's classes; the test waits until
        // the latest dialog holds exactly these two.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { d -> shadowOf(d).items.map { it.toString() } == listOf("1班", "2班") } == true }
        chooseInDialog("1班")
        idleUntil { page.texts().containsAll(listOf("三年级", "1班")) && page.shows("张小明") }

        page.findViewById<RecyclerView>(R.id.admin_break_by_person_recycle_view).rowWith("张小明")
            .find<AdminBreakByPersonBookItemView>("风筝飞呀飞").tap("查看详情")
        val record = shadowOf(activity).nextStartedActivity
        // The details button on the book item inside the reader's row starts the borrow record
        // with "logId" "10".
        record.opens(BookBorrowLogActivity::class.java, "logId" to "10")
    }

    @Test
    fun aReversedDateRangeIsPointedOut() {
        val page = readers(open())
        // A start date of tomorrow is refused with a toast.
        page.pickDate(R.id.admin_break_by_person_date1_view, 1)
        assertEquals("请选择合适的时间", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun schoolDamageByBookThenByReasonThenItsDetail() {
        val activity = open()
        activity.findViewById<View>(R.id.admin_break_tab_layout).tap("学校损坏")
        val page = activity.fragment<AdminBreakBySchoolFragment>().view!!
        val books = page.findViewById<RecyclerView>(R.id.admin_break_by_school_recycle_view)
        idleUntil { books.rowTexts().any { "月亮船" in it } }
        books.rowWith("月亮船").performClick()
        val reasons = shadowOf(activity).nextStartedActivity
        reasons.opens(AdminBookBrokenListActivity::class.java, "sid" to "1", "id" to "1002")

        // The reasons screen is launched from the very intent the book row produced, so it
        // receives the same "sid" and "id".
        val list = launch(AdminBookBrokenListActivity::class.java, reasons)
        val rows = list.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        // A reason row's text starts with the reason and a full-width opening bracket, so matching
        // the prefix accepts whatever count follows.
        idleUntil { rows.rowTexts().any { row -> row.any { it.startsWith("封面破损（") } } }
        rows.rowWith("封面破损（").tap("查看详情")
        val detail = launch(AdminBookBrokenDetailActivity::class.java, shadowOf(list).nextStartedActivity)
        idleUntil { detail.findViewById<View>(R.id.admin_book_broken_detail_name).texts().contains("月亮船") }
        assertTrue(detail.findViewById<View>(R.id.admin_book_broken_detail_reason).texts().contains("封面破损"))
        assertTrue(detail.findViewById<View>(R.id.admin_book_broken_detail_other).texts().contains("搬运时封面被刮破"))
        // The detail's image frame must hold exactly one child.
        assertEquals(1, detail.findViewById<FrameLayout>(R.id.admin_book_broken_detail_image).childCount)

        // `launch` only paused and stopped the first screen, so its school page can still be
        // clicked and its next started intent read from that activity.
        page.findViewById<View>(R.id.admin_break_by_school_add_book_button).performClick()
        val add = shadowOf(activity).nextStartedActivity
        add.opens(AdminBookBrokenAddActivity::class.java, "sid" to "1")
    }
}
