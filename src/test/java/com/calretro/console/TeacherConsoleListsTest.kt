/*
 * Checks four teacher screens for class 3: who has borrowed a recommended book, the unreturned and
 * returned tabs of the return manager, and the damage log. Each test starts a screen through the
 * base class, waits until the loaded text shows, and then reads it with rows and texts. The
 * refusal tests start a screen with a recommendation or class id the signed-in head teacher does
 * not hold, and they wait only for the toast. The returned-books test is ordered: a name filter, a
 * cleared filter, then the date range narrowed from both ends, and each step waits for the list
 * before the next one.
 */
package com.calretro.console

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.console.fragment.TeacherReturnedBookManagerFragment
import com.calretro.console.fragment.TeacherUnreturnBookManagerFragment
import com.calretro.console.ui.TeacherBrokenLogActivity
import com.calretro.console.ui.TeacherRecommendBorrowDetailActivity
import com.calretro.console.ui.TeacherReturnBookManagerActivity
import com.calretro.idleUntil
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** T6-T9: who borrowed a recommended book, the class's unreturned and returned books, its damage log. */
class TeacherConsoleListsTest : TeacherConsoleTest() {

    @Test
    fun recommendedBookShowsWhoHasAndHasNotBorrowedIt() {
        // recommendation 1 of class 3: 星星去哪儿了, which 张小明 is reading
        val activity = start(TeacherRecommendBorrowDetailActivity::class.java, "cid" to "3", "id" to "1")
        // The book name starts out empty, so its text appearing shows that the detail has loaded.
        val name = activity.findViewById<TextView>(R.id.teacher_recommend_borrow_detail_book_name)
        idleUntil { name.text.isNotEmpty() }
        assertEquals("星星去哪儿了", name.text.toString())
        // The borrowed count must read as digits followed by 人.
        assertTrue(activity.findViewById<TextView>(R.id.teacher_recommend_borrow_detail_borrowed_count).text.matches(Regex("\\d+人")))
        assertTrue(activity.findViewById<TagFlowLayout>(R.id.teacher_recommend_borrow_detail_borrowed_layout).texts().contains("张小明"))
        // Students who have not borrowed the book sit in their own tag layout, separate from the
        // borrowed one.
        assertTrue(activity.findViewById<TagFlowLayout>(R.id.teacher_recommend_borrow_detail_borrowed_not_layout).texts().containsAll(listOf("刘洋", "黄磊")))
    }

    @Test
    fun aRecommendationOfAnotherClassIsRefused() {
        // Id "4" is used here as a recommendation that does not belong to class 3.
        start(TeacherRecommendBorrowDetailActivity::class.java, "cid" to "3", "id" to "4")
        // Only the refusal toast is expected; no view content is checked.
        idleUntil { ShadowToast.getTextOfLatestToast() == "没有这条推荐" }
    }

    /**
     * The test reads the returned tab's view without switching tabs, so it relies on both tab
     * fragments having views in the fragment manager at once.
     */
    private fun TeacherReturnBookManagerActivity.tab(tab: Class<out Fragment>): View =
        supportFragmentManager.fragments.first { tab.isInstance(it) }.view!!

    /**
     * Returns one name per row, in the order the rows appear, so callers can compare the whole
     * list exactly.
     */
    private fun View.readers(list: Int) = findViewById<RecyclerView>(list).rows()
        .map { it.findViewById<TextView>(R.id.admin_scan_unreturn_book_item_name).text.toString() }

    /**
     * Setting the text alone starts no search; the editor action IME_ACTION_SEARCH does, just as
     * the keyboard's search key would.
     */
    private fun EditText.search(name: String) {
        setText(name)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun unreturnedBooksListEachStudentsBooksAndSearchByName() {
        val activity = start(TeacherReturnBookManagerActivity::class.java, "cid" to "3")
        val page = activity.tab(TeacherUnreturnBookManagerFragment::class.java)
        val list = page.findViewById<RecyclerView>(R.id.teacher_return_book_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        // The row is found by the student's name, and all of its texts are then read, so the book
        // names and their states are checked together.
        val xiaoming = list.rows().first { it.texts().contains("张小明") }.texts()
        assertTrue(xiaoming.containsAll(listOf("星星去哪儿了", "借阅中", "风筝飞呀飞", "已损坏")))
        assertTrue(page.findViewById<TextView>(R.id.teacher_return_book_all_count_view).text.matches(Regex("共\\d+本")))

        // The student searched for here is expected to have no unreturned books, so the list
        // switches to its empty layout with the hint.
        page.findViewById<EditText>(R.id.teacher_return_book_input_name).search("刘洋")
        val empty = page.findViewById<View>(R.id.teacher_return_book_empty_layout)
        idleUntil { empty.visibility == View.VISIBLE }
        assertEquals("暂无待还图书~", page.findViewById<TextView>(R.id.empty_data_hint).text.toString())
    }

    /**
     * DatePickerDialog counts months from zero, so LocalDate's monthValue is reduced by one; for
     * example, March (monthValue 3) is passed as 2. After the positive button is clicked, the main
     * looper is idled so the picked date and anything it posts have run before the method returns.
     */
    private fun TeacherReturnBookManagerActivity.pickDate(page: View, field: Int, date: LocalDate) {
        page.findViewById<TextView>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun returnedBooksFollowTheDateRangeAndTheName() {
        val activity = start(TeacherReturnBookManagerActivity::class.java, "cid" to "3")
        val page = activity.tab(TeacherReturnedBookManagerFragment::class.java)
        val list = page.findViewById<RecyclerView>(R.id.teacher_returned_book_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        val today = LocalDate.now()
        // The end date defaults to today and is shown in LocalDate's ISO form.
        assertEquals(today.toString(), page.findViewById<TextView>(R.id.teacher_returned_book_date2).text.toString())
        assertTrue(list.texts().containsAll(listOf("张小明", "古城的故事", "刘洋", "会说话的石头", "$today" + "归还")))

        page.findViewById<EditText>(R.id.teacher_returned_book_input_name).search("刘洋")
        // Exact equality proves the filter left only that one reader.
        idleUntil { page.readers(R.id.teacher_returned_book_recycle_view) == listOf("刘洋") }

        // An empty search clears the name filter, and the wait expects both readers back.
        page.findViewById<EditText>(R.id.teacher_returned_book_input_name).search("")
        idleUntil { page.readers(R.id.teacher_returned_book_recycle_view).containsAll(listOf("张小明", "刘洋")) }
        val threeDaysAgo = today.minusDays(3)
        activity.pickDate(page, R.id.teacher_returned_book_date1, threeDaysAgo)
        // The wait covers both the start field showing the new date and a book from the earlier
        // list still being shown.
        idleUntil { page.findViewById<TextView>(R.id.teacher_returned_book_date1).text == threeDaysAgo.toString() && "古城的故事" in list.texts() }
        activity.pickDate(page, R.id.teacher_returned_book_date2, threeDaysAgo)
        // With both ends set to the same day, only the reader who returned a book on that day is
        // expected to remain.
        idleUntil { page.readers(R.id.teacher_returned_book_recycle_view) == listOf("张小明") }
        assertTrue(list.texts().contains("${threeDaysAgo}归还"))
    }

    @Test
    fun aStartDateAfterTheEndDateIsFlagged() {
        val activity = start(TeacherReturnBookManagerActivity::class.java, "cid" to "3")
        val page = activity.tab(TeacherReturnedBookManagerFragment::class.java)
        val date2 = page.findViewById<TextView>(R.id.teacher_returned_book_date2)
        idleUntil { date2.text.isNotEmpty() }
        // Tomorrow as the start date is later than the default end of today. The toast is checked
        // at once because pickDate has already idled the looper.
        activity.pickDate(page, R.id.teacher_returned_book_date1, LocalDate.now().plusDays(1))
        assertEquals("请选择合适的时间", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun damageLogListsEachStudentsDamagedBooksAndARowOpensItsBorrowRecord() {
        val activity = start(TeacherBrokenLogActivity::class.java, "cid" to "3")
        val list = activity.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        val row = list.rows().first { it.texts().contains("张小明") }
        assertTrue(row.texts().contains("风筝飞呀飞"))
        // The per-student count must read as digits followed by 本.
        assertTrue(row.findViewById<TextView>(R.id.teacher_broken_log_item_user_num).text.matches(Regex("\\d+本")))

        // A student's books are child views of a plain layout rather than a RecyclerView, so its
        // children are scanned for the one that shows the book.
        val book = (row.findViewById<ViewGroup>(R.id.teacher_broken_log_item_book_layout)).let { books ->
            (0 until books.childCount).map { books.getChildAt(it) }.first { it.texts().contains("风筝飞呀飞") }
        }
        book.findViewById<View>(R.id.teacher_broken_log_item_view_book_show_detail).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BookBorrowLogActivity::class.java.name, intent.component!!.className)
        // The link carries the log id as a String extra.
        assertEquals("10", intent.getStringExtra("logId"))
        // The record screen is started with the very intent the link produced, so it loads what
        // the link asked for.
        val record = start(BookBorrowLogActivity::class.java, intent)
        val bookName = record.findViewById<TextView>(R.id.book_borrow_log_book_name)
        idleUntil { bookName.text.isNotEmpty() }
        assertEquals("风筝飞呀飞", bookName.text.toString())
    }

    @Test
    fun theDamageLogOfAnotherClassIsRefused() {
        // Class "4" is one the signed-in head teacher does not lead, so the screen is expected to
        // refuse with a toast.
        start(TeacherBrokenLogActivity::class.java, "cid" to "4")
        idleUntil { ShadowToast.getTextOfLatestToast() == "您不是该班级的班主任" }
    }
}
