/*
 * Tests the review screen. `start` builds the intent the way the detail screen does, with a book
 * id and an empty name and cover, and hands it to `open`. The first test sends a review with a
 * unique text, then opens the book's full review list and finds the text there. The second checks
 * that a blank text is refused. It also checks that a user signed in with another seeded number is
 * moved to verification as soon as the screen opens.
 */
package com.calretro.book

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.book.ui.BookAllCommentActivity
import com.calretro.book.ui.CommentBookActivity
import com.calretro.idleUntil
import com.calretro.main.ReadingScreenTest
import com.calretro.my.signIn
import com.calretro.main.texts
import com.calretro.my.ui.VerifyNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CommentBookActivityTest : ReadingScreenTest() {
    /** As the book detail screen opens it. */
    private fun start(bookId: String): CommentBookActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentBookActivity::class.java)
            .putExtra("bookId", bookId).putExtra("bookName", "").putExtra("bookCover", "")
        return open(CommentBookActivity::class.java, intent)
    }

    @Test
    fun aReviewIsSentAndShowsInTheBooksList() {
        signIn("13800000011")
        val activity = start("1009")
        val name = activity.findViewById<TextView>(R.id.comment_book_name)
        idleUntil { name.text.isNotEmpty() }
        assertEquals("小蚂蚁搬家", name.text.toString())
        // nanoTime makes the text unique for each run, so the later lookup in the list cannot
        // match a review left by an earlier run.
        val text = "蚂蚁们真团结 ${System.nanoTime()}"
        activity.findViewById<EditText>(R.id.comment_content_edit).setText(text)
        // The counter shows the typed length against a limit of 500; for example, a 20-character
        // text reads "20/500".
        assertEquals("${text.length}/500", activity.findViewById<TextView>(R.id.comment_content_count).text.toString())
        activity.findViewById<TextView>(R.id.comment_button).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val intent = Intent(RuntimeEnvironment.getApplication(), BookAllCommentActivity::class.java).putExtra("bookId", "1009")
        val list = open(BookAllCommentActivity::class.java, intent)
            .findViewById<RecyclerView>(R.id.book_comment_recycle_view)
        // The new review is looked for in child 1, so the list must hold more than one child
        // before it is read.
        idleUntil { list.childCount > 1 }
        assertTrue(texts(list.getChildAt(1)).contains(text))
    }

    @Test
    fun anEmptyReviewIsNotSentAndAnUnverifiedUserIsSentToVerify() {
        signIn("13800000011")
        val activity = start("1009")
        // The text holds only spaces and must still draw the empty-review toast, so blank input
        // counts as empty.
        activity.findViewById<EditText>(R.id.comment_content_edit).setText("   ")
        activity.findViewById<TextView>(R.id.comment_button).performClick()
        assertEquals("请填写评论", ShadowToast.getTextOfLatestToast())

        signIn("13800000020")
        val unverified = start("1009")
        idleUntil { unverified.isFinishing }
        assertEquals(VerifyNewActivity::class.java.name, shadowOf(unverified).nextStartedActivity.component!!.className)
    }
}
