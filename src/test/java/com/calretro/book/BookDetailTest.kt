/*
 * Drives the book detail screen under Robolectric. `open` starts it with a "bookId" extra and
 * holds until the root layout is visible, so every check runs against a loaded screen. The `text`
 * and `tap` helpers read or click views by id on the started activity. The first test signs in and
 * checks the cart badge, the favourite toggle and the screens the buttons start. The second checks
 * that a signed-out user and a user signed in with another seeded number are each sent to a
 * different screen when they tap favourite.
 */
package com.calretro.book

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.book.ui.BookDetailActivity
import com.calretro.idleUntil
import com.calretro.main.opened
import com.calretro.my.ScreenTest
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** B1 a book's detail, as the store, home rows and lists open it (with "bookId"). */
class BookDetailTest : ScreenTest() {
    private fun open(book: String) = start(BookDetailActivity::class.java, Intent(app, BookDetailActivity::class.java).putExtra("bookId", book))
        .also { idleUntil { it.findViewById<View>(R.id.detail_book_root_layout).visibility == View.VISIBLE } }

    private fun BookDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun BookDetailActivity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun addToTheCartRaisesTheBadgeTheFavouriteGoesOnAndOffAndTheReviewsOpen() {
        signIn("13800000012")
        val detail = open("1007")
        assertEquals("古城的故事", detail.text(R.id.detail_book_name))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.detail_book_have_common_layout).visibility)
        // The badge has no id of its own, so it is reached as the second child of the cart icon's
        // parent; this lookup depends on the layout keeping that order.
        val badge = (detail.findViewById<View>(R.id.book_detail_borrow_count_view).parent as ViewGroup).getChildAt(1) as TextView
        // A hidden badge counts as zero, so for a cart with no rows the expected text after one
        // add is "1".
        val before = if (badge.visibility == View.VISIBLE) badge.text.toString().toInt() else 0
        detail.tap(R.id.book_detail_put_borrow_cart)
        idleUntil { detail.text(R.id.book_detail_put_borrow_cart) == "已在借阅车" }
        assertEquals("${before + 1}", badge.text.toString())

        detail.tap(R.id.book_detail_fav)
        idleUntil { detail.text(R.id.book_detail_fav_icon) == "已收藏" }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        detail.tap(R.id.book_detail_fav)
        idleUntil { detail.text(R.id.book_detail_fav_icon) == "收藏" }

        detail.tap(R.id.detail_book_show_all_common)
        assertEquals("BookAllCommentActivity", detail.opened())
        detail.tap(R.id.detail_book_common_now)
        assertEquals("CommentBookActivity", detail.opened())
        detail.tap(R.id.book_detail_borrow_cart)
        // The cart button is checked through the "index" extra of the started intent, not through
        // its screen class; if the extra is absent it reads as 0 and fails against 2.
        assertEquals(2, shadowOf(detail).nextStartedActivity.getIntExtra("index", 0))
    }

    @Test
    fun aSignedOutUserIsSentToSignInAndAnUnverifiedOneToVerification() {
        val signedOut = open("1001")
        signedOut.tap(R.id.book_detail_fav)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals("LoginActivity", signedOut.opened())
        signIn("13800000020")
        val unverified = open("1001")
        unverified.tap(R.id.book_detail_fav)
        // For this user the started screen is not there straight after the tap, unlike the
        // signed-out case above, so the test waits for one before reading it.
        idleUntil { shadowOf(unverified).peekNextStartedActivity() != null }
        assertEquals("VerifyNewActivity", unverified.opened())
    }
}
