/*
 * Posts eleven reviews straight through ApiClient, then opens the all-reviews screen for book 1010
 * and checks the list: the book row above a first page of ten, newest first. It then checks liking
 * a review, loading more by pulling up until the end text shows, and the button that opens the
 * review screen with the same bookId.
 */
package com.calretro.book

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calretro.R
import com.calretro.app.net.ApiClient
import com.calretro.book.ui.BookAllCommentActivity
import com.calretro.book.ui.CommentBookActivity
import com.calretro.idleUntil
import com.calretro.main.pull
import com.calretro.main.ReadingScreenTest
import com.calretro.my.signIn
import com.calretro.main.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BookAllCommentActivityTest : ReadingScreenTest() {
    @Test
    fun reviewsPageUnderTheBookLikesCountAndTheButtonOpensTheReviewScreen() {
        signIn("13800000011")
        val mark = System.nanoTime().toString()
        // Eleven is one more than a page of ten, so the pull-up later always has a further row to
        // load.
        for (i in 1..11) {
            val reply = ApiClient.instance.commentBook(mapOf("mobile" to "13800000011", "id" to "1010", "info" to "$mark 第${i}条")).execute()
            assertEquals("ok", reply.body()!!.state)
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), BookAllCommentActivity::class.java).putExtra("bookId", "1010")
        val activity = open(BookAllCommentActivity::class.java, intent)
        val list = activity.findViewById<RecyclerView>(R.id.book_comment_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        // the book, then the first page of ten, newest first
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals("风筝飞呀飞", list.getChildAt(0).findViewById<TextView>(R.id.book_all_comment_name).text.toString())
        val newest = list.getChildAt(1)
        assertEquals("$mark 第11条", newest.findViewById<TextView>(R.id.common_item_content).text.toString())

        val count = newest.findViewById<TextView>(R.id.common_item_fav)
        assertEquals("0", count.text.toString())
        val like = newest.findViewById<ImageView>(R.id.common_item_icon)
        like.performClick()
        // Waits for the reply to raise the count from 0 to 1; after that the icon is expected to
        // be the pressed one.
        idleUntil { count.text.toString() == "1" }
        assertEquals(R.drawable.icon_dianzan_pre, shadowOf(like.drawable).createdFromResId)

        val refresh = activity.findViewById<ViewGroup>(R.id.book_comment_refresh_layout)
        pull(refresh, down = false)
        idleUntil { list.adapter!!.itemCount > 11 && texts(refresh).contains("没有更多数据了") }
        // The book row plus all eleven reviews makes at least 12; reviews left by earlier runs can
        // make it more.
        assertTrue(list.adapter!!.itemCount >= 12)

        activity.findViewById<TextView>(R.id.book_comment_button).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CommentBookActivity::class.java.name, started.component!!.className)
        assertEquals("1010", started.getStringExtra("bookId"))
    }
}
