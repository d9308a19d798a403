/*
 * Opens the borrow-record screen with a logId and checks four cases: a seeded damaged record,
 * signing a record by scanning its code and then buying the book, cancelling a record, and an
 * unknown id. record() starts the screen and waits until it either shows its content or raises a
 * toast, so the same helper also serves the error case.
 */
package com.calretro.book

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.common.views.ShowDamagePicView
import com.calretro.idleUntil
import com.calretro.my.ScreenTest
import com.calretro.my.lend
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** B5: a borrow record, opened with "logId" as the lists open it. */
class BookBorrowLogTest : ScreenTest() {
    /**
     * The mobile these tests sign in with and pass to lend for the records they create.
     */
    private val teacher = "13800000003"

    private fun record(id: String): BookBorrowLogActivity {
        // The toast count before the start; a higher count afterwards means the screen answered
        // with a toast, as the unknown-record test expects.
        val toasts = ShadowToast.shownToastCount()
        val screen = start(BookBorrowLogActivity::class.java, Intent(app, BookBorrowLogActivity::class.java).putExtra("logId", id))
        idleUntil { ShadowToast.shownToastCount() > toasts || screen.findViewById<View>(R.id.book_borrow_log_root_view).visibility == View.VISIBLE }
        return screen
    }

    private fun text(screen: BookBorrowLogActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun aDamagedBookShowsItsRecordAndDamagePictures() {
        signIn("13800000011")
        val screen = record("10")
        assertEquals("已损坏详情", text(screen, R.id.toolBarTitle))
        assertEquals("风筝飞呀飞", text(screen, R.id.book_borrow_log_book_name))
        assertEquals("￥24.00", text(screen, R.id.book_borrow_log_book_money))
        assertEquals("张小明", text(screen, R.id.book_borrow_log_user_name))
        // Five action rows and four info rows are what this seeded record is expected to produce.
        assertEquals(5, screen.findViewById<LinearLayout>(R.id.book_borrow_log_action_container_layout).childCount)
        assertEquals(4, screen.findViewById<LinearLayout>(R.id.book_borrow_log_info_container_layout).childCount)
        val damage = screen.findViewById<LinearLayout>(R.id.book_borrow_log_contact_damage_layout)
        assertEquals("封面破损", damage.getChildAt(0).findViewById<TextView>(R.id.book_borrow_log_item_value).text.toString())
        // Row 2 of the damage block holds the damage pictures; for this record the buy button is
        // shown and the sign button is hidden.
        assertTrue(damage.getChildAt(2) is ShowDamagePicView)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.book_log_buy_button).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.book_log_sign_button).visibility)
    }

    @Test
    fun signingWithAScanThenBuyingTheBook() {
        signIn(teacher)
        // Signing starts a camera scan, so the permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // lend returns the new record's id and the code that scanInto then feeds to the scanner.
        val (id, code) = lend(teacher, 1011)
        val screen = record(id)
        screen.findViewById<View>(R.id.book_log_sign_button).performClick()
        scanInto(screen, code)
        idleUntil { text(screen, R.id.book_borrow_log_status) == "借阅中" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.book_log_sign_button).visibility)
        screen.findViewById<View>(R.id.book_log_buy_button).performClick()
        // Buying is checked only as far as the WeChat SDK logging a sendReq call.
        idleUntil { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.contains("sendReq") } }
    }

    @Test
    fun cancellingClosesTheRecordAndTheNextLoadShowsItCancelled() {
        signIn(teacher)
        val (id, _) = lend(teacher, 1006, handOut = false)
        val screen = record(id)
        screen.findViewById<View>(R.id.wait_take_detail_cancel).performClick()
        idleUntil { screen.isFinishing }
        assertEquals("取消借阅成功", ShadowToast.getTextOfLatestToast())
        // record(id) opens a fresh screen, so the status shown here comes from a new load and not
        // from the screen that just finished.
        assertEquals("已取消", text(record(id), R.id.book_borrow_log_status))
    }

    @Test
    fun anUnknownRecordShowsTheServersMessage() {
        signIn("13800000011")
        // The helper's wait also ends on a toast, so the server's message can be read as soon as
        // it returns.
        record("999999")
        assertEquals("没有找到这条借阅记录", ShadowToast.getTextOfLatestToast())
    }
}
