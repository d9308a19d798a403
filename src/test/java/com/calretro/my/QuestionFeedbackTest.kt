/*
 * Opens the FAQ and feedback screens with ScanAndPhotoSteps.start after signing in a fixed mobile,
 * and closes every screen after each test. The FAQ test waits for the server's four questions,
 * then checks that the feedback button starts FeedbackActivity. The feedback tests either pick a
 * gallery photo into AddImageView and submit, or enter text under ten characters and check the
 * refusal and the length counter.
 */
package com.calretro.my

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.calretro.AppTest
import com.calretro.R
import com.calretro.ScanAndPhotoSteps.closeAll
import com.calretro.ScanAndPhotoSteps.start
import com.calretro.ScanAndPhotoSteps.pickPhotoFromGallery
import com.calretro.my.signIn
import com.calretro.common.views.AddImageView
import com.calretro.idleUntil
import com.calretro.my.ui.FeedbackActivity
import com.calretro.my.ui.QuestionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** M23 the FAQ and M24 feedback with photos, as the my tab opens them. */
class QuestionFeedbackTest : AppTest() {
    /**
     * Used as the context for every intent these tests build.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signInParent() {
        // A fixed, already known mobile is enough here, since none of these tests needs a new
        // account.
        signIn("13800000011")
    }

    @After
    fun close() = closeAll()

    @Test
    fun theFaqShowsTheServersQuestionsAndLeadsToFeedback() {
        val activity = start(QuestionActivity::class.java, Intent(app, QuestionActivity::class.java))
        val list = activity.findViewById<RecyclerView>(R.id.question_recycle_view)
        // The list fills asynchronously; the test expects four questions from the server before
        // reading the first row.
        idleUntil { list.adapter!!.itemCount == 4 }
        assertEquals("怎样借书？", list.getChildAt(0).findViewById<TextView>(R.id.question_item_question_content).text.toString())

        activity.findViewById<TextView>(R.id.question_feedback_button).performClick()
        // Only the target class is compared; the intent is popped from the shadow's queue, so a
        // second call would return the next one.
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun feedback() = start(FeedbackActivity::class.java, Intent(app, FeedbackActivity::class.java))

    @Test
    fun feedbackWithAPickedPhotoIsSubmitted() {
        val activity = feedback()
        val photos = activity.findViewById<AddImageView>(R.id.feedback_upload_view)
        pickPhotoFromGallery(activity, photos)
        // The adapter reaches two items once the picked photo is in, and the first path is
        // expected to point into a files directory with a message- prefix.
        idleUntil { photos.adapter!!.itemCount == 2 }
        assertTrue(photos.getImagePaths()[0].contains("/files/message-"))

        activity.findViewById<EditText>(R.id.feedback_input_view).setText("借书的时候希望能按年级筛选图书")
        activity.findViewById<TextView>(R.id.feedback_submit_button).performClick()
        // The screen finishes only after a successful submit, so the toast is read once
        // isFinishing turns true.
        idleUntil { activity.isFinishing }
        assertEquals("意见反馈提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aShortFeedbackIsRefused() {
        val activity = feedback()
        activity.findViewById<EditText>(R.id.feedback_input_view).setText("太少了")
        activity.findViewById<TextView>(R.id.feedback_submit_button).performClick()
        // The three-character text is under ten, so it is refused locally, and the counter shows 3
        // of the 200 allowed.
        assertEquals("请输入不少于10个字的意见反馈", ShadowToast.getTextOfLatestToast())
        assertEquals("3/200", activity.findViewById<TextView>(R.id.feedback_input_count).text.toString())
    }
}
