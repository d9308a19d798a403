/*
 * Exercises a signed-in user's borrowing lists: orders awaiting payment, books to pick up,
 * history, books awaiting return and books awaiting signing. rowOf finds rows by book title once
 * some row's joined text contains it. A click is then checked through the activity Robolectric
 * records as started next, through a toast, or through the WeChat SDK's log of a sent request.
 * Tests that sign for a book first lend it, press the row's sign button, then pass the code that
 * lend returned to scanInto.
 */
package com.calretro.my

import android.Manifest
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.ScanAndPhotoSteps
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.idleUntil
import com.calretro.my.ui.BorrowLogActivity
import com.calretro.my.ui.WaitPayActivity
import com.calretro.my.ui.WaitReturnActivity
import com.calretro.my.ui.WaitSignActivity
import com.calretro.my.ui.WaitTakeActivity
import com.calretro.my.ui.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class BorrowListsTest : ScreenTest() {
    private val teacher = "13800000003"

    /**
     * Granted before every test, so the scanning tests run with the camera permission already
     * held.
     */
    @Before
    fun grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun list(screen: android.app.Activity, id: Int = R.id.simple_smart_recycle_view) = screen.findViewById<RecyclerView>(id)

    /** The row showing this book, once the list has it. */
    private fun rowOf(list: RecyclerView, book: String): View {
        // Both lines look at every adapter position through row(it). The search is repeated
        // because idleUntil only waits and gives no position back.
        idleUntil { (0 until list.adapter!!.itemCount).any { rowText(list.row(it)).contains(book) } }
        return list.row((0 until list.adapter!!.itemCount).first { rowText(list.row(it)).contains(book) })
    }

    /**
     * Joins the text of every TextView in the tree, with a | after each one, so a title cannot
     * match across the end of one field and the start of the next.
     */
    private fun rowText(v: View): String = when (v) {
        is TextView -> v.text.toString() + "|"
        is android.view.ViewGroup -> (0 until v.childCount).joinToString("") { rowText(v.getChildAt(it)) }
        else -> ""
    }

    /**
     * The payment hand-off is judged only from the log: any entry under this SDK tag whose message
     * contains sendReq.
     */
    private fun weChatGotAnOrder() =
        ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.contains("sendReq") }

    /**
     * Asserts that the next started activity is the borrow-record screen and returns its logId
     * extra. The test fails if the extra is absent.
     */
    private fun openedLog(from: android.app.Activity): String {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(BookBorrowLogActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("logId")!!
    }

    @Test
    fun outstandingOrdersOpenTheirRecordAndPayThroughWeChat() {
        signIn("13800000011")
        val screen = start(WaitPayActivity::class.java)
        val row = rowOf(list(screen), "身体里的小工厂")
        assertEquals("支付金额：￥10.00", row.findViewById<TextView>(R.id.wait_pay_item_money).text.toString())
        row.performClick()
        assertEquals("6", openedLog(screen))
        row.findViewById<View>(R.id.wait_pay_item_pay_button).performClick()
        idleUntil { weChatGotAnOrder() }
    }

    @Test
    fun booksToPickUpOpenTheirRecord() {
        signIn("13800000011")
        val screen = start(WaitTakeActivity::class.java)
        val row = rowOf(list(screen), "小熊的森林")
        assertEquals("待领取", row.findViewById<TextView>(R.id.wait_take_book_status).text.toString())
        row.performClick()
        assertEquals("1", openedLog(screen))
    }

    @Test
    fun borrowingHistoryLoadsPageByPage() {
        signIn("13800000011")
        val screen = start(BorrowLogActivity::class.java)
        val history = list(screen)
        idleUntil { history.adapter!!.itemCount == 10 }
        history.scrollToPosition(9)
        idleUntil { history.adapter!!.itemCount > 10 }
    }

    @Test
    fun returningListSignsAHandedOutBookWithAScan() {
        signIn(teacher)
        val (_, code) = lend(teacher, 1007)
        val screen = start(WaitReturnActivity::class.java)
        val books = list(screen, R.id.wait_return_book_recycle_view)
        rowOf(books, "古城的故事").findViewById<View>(R.id.wait_return_item_sign_button).performClick()
        scanInto(screen, code)
        // Two waits: first the success toast, then the same row, found again, with its sign button
        // gone and, as asserted next, its buy button shown.
        idleUntil { ShadowToast.getTextOfLatestToast() == "签收成功" }
        idleUntil { rowOf(books, "古城的故事").findViewById<View>(R.id.wait_return_item_sign_button).visibility == View.GONE }
        assertEquals(View.VISIBLE, rowOf(books, "古城的故事").findViewById<View>(R.id.wait_return_item_buy_button).visibility)
    }

    @Test
    fun aShortDepositOpensTheWalletAndBuyingAfterwardsStillReachesWeChat() {
        // A new user is given an identity in class 3 by a direct post and borrows two books. The
        // second book is then marked 丢失 through the admin damage endpoint before the return list
        // opens.
        freshUser()
        val mobile = com.calretro.app.AppContext.loginUser!!.mobile
        ScanAndPhotoSteps.post("api/userIdentityEstablish_v6.php", mapOf("mobile" to mobile, "pName" to "测试家长", "pIdentity" to "妈妈", "sName" to "测试学生", "sCid" to "3"))
        val (_, unsigned) = lend(mobile, 1002)
        val (_, damaged) = lend(mobile, 1004)
        ScanAndPhotoSteps.post("api/consoleAdminCodeDamage.php", mapOf("mobile" to "13800000002", "sid" to "1", "code" to damaged, "values1" to "丢失"))
        val screen = start(WaitReturnActivity::class.java)
        val books = list(screen, R.id.wait_return_book_recycle_view)
        rowOf(books, "月亮船").findViewById<View>(R.id.wait_return_item_sign_button).performClick()
        scanInto(screen, unsigned)
        // Here the scan is followed by a message dialog, not a toast. Its sure button must start
        // WalletActivity.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.message_dialog_sure) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.message_dialog_sure).performClick()
        val wallet = shadowOf(screen).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, wallet.component!!.className)
        // The wallet is opened from the recorded intent and then left with back(screen), so the
        // return list is used again for the other book's buy button.
        start(WalletActivity::class.java, wallet)
        back(screen)

        rowOf(books, "会说话的石头").findViewById<View>(R.id.wait_return_item_buy_button).performClick()
        idleUntil { weChatGotAnOrder() }
        // rowOf is the only check here: the bought book must show up in WaitPayActivity's list.
        rowOf(list(start(WaitPayActivity::class.java)), "会说话的石头")
    }

    @Test
    fun signingForDeliveredBooksAfterTheHint() {
        signIn(teacher)
        lend(teacher, 1008).let { (_, code) ->
            val screen = start(WaitSignActivity::class.java)
            // The hint dialog shown on opening is dismissed through its button before the list
            // rows are used.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.sign_hint_dialog_button).performClick()
            val books = list(screen)
            rowOf(books, "大河边的村庄").findViewById<View>(R.id.wait_sign_item_sign_button).performClick()
            scanInto(screen, code)
            idleUntil { ShadowToast.getTextOfLatestToast() == "签收成功" }
            // Passes when either the empty layout shows or no row still mentions the signed book.
            idleUntil { screen.findViewById<View>(R.id.simple_empty_layout).visibility == View.VISIBLE ||
                (0 until books.adapter!!.itemCount).none { rowText(books.row(it)).contains("大河边的村庄") } }
        }
    }

    @Test
    fun scanningAnotherBookShowsTheServersMessage() {
        signIn("13800000013")
        val screen = start(WaitSignActivity::class.java)
        rowOf(list(screen), "勇敢的小船长").findViewById<View>(R.id.wait_sign_item_sign_button).performClick()
        // The test expects this code not to belong to the record of the row it pressed.
        scanInto(screen, "B1001-03")
        idleUntil { ShadowToast.getTextOfLatestToast() == "扫描的图书与借阅记录不符" }
    }
}
