/*
 * Signs in, opens the teacher-recommendation list and waits for its rows, then checks the heading
 * line and taps the add button of two books found by name. One add is refused with a toast saying
 * the book is already on loan. The other add changes its row to the in-cart label. The main
 * screen's borrow tab then lists the accepted book, once the cart store reports a successful
 * request.
 */
package com.calretro.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.console.rows
import com.calretro.console.texts
import com.calretro.idleUntil
import com.calretro.main.store.BorrowCartStore
import com.calretro.main.ui.BookTeacherRecommendActivity
import com.calretro.my.ScreenTest
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** S9 the books the teacher recommends, as the to-do row opens them. */
class BookTeacherRecommendTest : ScreenTest() {
    @Test
    fun theTeachersBooksGoIntoTheCartAndOneTheFamilyIsReadingIsRefused() {
        signIn("13800000014")
        val picks = start(BookTeacherRecommendActivity::class.java)
        val list = picks.findViewById<RecyclerView>(R.id.teacher_recommend_recycle_view)
        // Finds the first laid-out row with any text equal to the name, so it fails if that row is
        // not on screen yet.
        fun add(name: String) = list.rows().first { it.texts().contains(name) }.findViewById<View>(R.id.book_teacher_recommend_add_button).performClick()
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals("以下图书由明湖第一小学三年级1班班主任王芳推荐", picks.findViewById<TextView>(R.id.book_teacher_recommend_title).text.toString())
        add("星星去哪儿了")
        // The refusal shows only as a toast, so the test waits on the latest toast's text.
        idleUntil { ShadowToast.getTextOfLatestToast() == "这本书正在借阅中" }
        add("古城的故事")
        idleUntil { list.rows().first { it.texts().contains("古城的故事") }.texts().contains("已加入借阅车") }

        val main = startMain()
        BorrowCartStore.instance.after("borrow_cart_action_request_success") { main.tab(2) }
        assertTrue(main.findViewById<View>(R.id.borrow_cart_recycle_view).texts().contains("古城的故事"))
    }
}
