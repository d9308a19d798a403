/*
 * Walks the recommendation screen for class 3 as one ordered sequence: search, recommend with a
 * reason, open the borrow detail, cancel the recommendation, then filter by recommended state.
 * books() runs an action through the store's after helper with the success event name and only
 * then reads the book names, so each step's list reflects that step's reload. row() finds a row by
 * its text, so its buttons can be read or tapped. Each step relies on the state the one before it
 * left, such as the search term and whether the book is recommended.
 */
package com.calretro.console

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.console.store.TeacherRecommendBookStore
import com.calretro.console.ui.TeacherRecommendBookActivity
import com.calretro.idleUntil
import com.calretro.main.after
import com.calretro.main.confirm
import com.calretro.my.ScreenTest
import com.calretro.my.clickRow
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** T5: the head teacher recommends books to the class (opened as the to-do row and the my page open it, with "cid"). */
class TeacherRecommendBookTest : ScreenTest() {
    /**
     * Set inside the test before any helper that reads the list is used.
     */
    private lateinit var screen: TeacherRecommendBookActivity

    private fun list() = screen.findViewById<RecyclerView>(R.id.teacher_recommend_book_recycle_view)

    /** The book names listed once the screen's reload after the action has come. */
    private fun books(action: () -> Unit): List<String> {
        // The event name ties the wait to the screen's reload after the action.
        TeacherRecommendBookStore.instance.after("teacher_recommend_book_action_request_success", action)
        return list().rows().map { it.findViewById<TextView>(R.id.teacher_recommend_book_item_book_name).text.toString() }
    }

    /** A row's buttons as shown, after its cover, name, content and count. */
    private fun row(name: String) = list().rows().first { it.texts().contains(name) }

    private fun search(name: String) = books {
        screen.findViewById<EditText>(R.id.teacher_recommend_book_input_view).apply { setText(name) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun recommendABookWithAReasonSeeWhoBorrowedItCancelItAndFilterTheList() {
        // The test signs in as the seeded head teacher of class 3 before the screen starts.
        signIn("13800000001")
        screen = start(TeacherRecommendBookActivity::class.java, Intent(app, TeacherRecommendBookActivity::class.java).putExtra("cid", "3"))
        // All 12 books are expected on the first load, before any search.
        idleUntil { list().adapter!!.itemCount == 12 }
        assertEquals(listOf("月亮船"), search("月亮"))
        row("月亮船").findViewById<View>(R.id.teacher_recommend_book_item_do_button).performClick()
        val reason = ShadowDialog.getLatestDialog()
        reason.findViewById<View>(R.id.recommend_book_dialog_sure).performClick()
        // Confirming with no reason chosen is refused by a toast, and the dialog stays usable for
        // the next steps.
        assertEquals("请选择推荐理由", ShadowToast.getTextOfLatestToast())
        reason.findViewById<View>(R.id.recommend_book_select_reason_view).performClick()
        // The fifth choice is taken, and the next step shows that it needs typed text, since
        // confirming without text gives a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4)
        reason.findViewById<View>(R.id.recommend_book_dialog_sure).performClick()
        assertEquals("请输入推荐理由", ShadowToast.getTextOfLatestToast())
        reason.findViewById<EditText>(R.id.recommend_book_input_other_reason_view).setText("配合本周的科学课")
        books { reason.findViewById<View>(R.id.recommend_book_dialog_sure).performClick() }
        // drop(3) skips the name, content and count texts, leaving only the buttons, which change
        // once the book is recommended.
        assertEquals(listOf("借阅详情", "取消推荐"), row("月亮船").texts().drop(3))

        row("月亮船").findViewById<View>(R.id.teacher_recommend_book_item_borrow_detail_button).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        // Only the simple class name and the cid extra of the detail intent are compared.
        assertEquals(listOf("TeacherRecommendBorrowDetailActivity", "3"), listOf(detail.component!!.className.substringAfterLast('.'), detail.getStringExtra("cid")))
        row("月亮船").findViewById<View>(R.id.teacher_recommend_book_item_cancel_button).performClick()
        // The confirm text names the book, and the reload after the confirmation puts the row back
        // to the single recommend button.
        books { confirm("您确认取消推荐《月亮船》吗？") }
        assertEquals(listOf("推荐"), row("月亮船").texts().drop(3))

        // The search is cleared so that the state filter works over all books.
        search("")
        screen.findViewById<View>(R.id.teacher_recommend_book_class_view).performClick()
        val recommended = books { clickRow(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.popup_window_recycle_view), "已推荐") }
        // The filtered list must hold the seeded recommendations and must no longer hold the one
        // that was just cancelled.
        assertTrue(recommended.containsAll(listOf("星星去哪儿了", "古城的故事")) && "月亮船" !in recommended)
    }
}
