/*
 * Robolectric tests drive the admin publish screens: the person waiting list, the class waiting
 * list that leads to the prepare-books screen, and a class's publish screen with its class and
 * student tabs. Each flow lends a book first so a row exists, waits for the list to show it, ticks
 * it, presses the screen's button and waits for the row to disappear. The server's state after one
 * action is what the next check reads. The last test presses every button with nothing ticked and
 * checks each screen's toast.
 */
package com.calretro.console

import android.view.View
import android.support.v7.widget.RecyclerView
import com.calretro.R
import com.calretro.common.views.AdminWaitPublishClassItemView
import com.calretro.common.views.BookCheckItemView
import com.calretro.console.fragment.AdminPublishStudentBookBaseClassFragment
import com.calretro.console.fragment.AdminPublishStudentBookBasePersonFragment
import com.calretro.console.fragment.AdminWaitPublishClassFragment
import com.calretro.console.fragment.AdminWaitPublishPersonFragment
import com.calretro.console.ui.AdminPrepareClassBookActivity
import com.calretro.console.ui.AdminPublishActivity
import com.calretro.console.ui.AdminPublishStudentBookActivity
import com.calretro.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A19: the older publish flow, which the host starts directly with the school id. */
class AdminPublishTest : ConsoleTest() {

    /**
     * This older screen takes the school id under "schoolId", while the class-level screens below
     * take "sid" and "cid".
     */
    private fun publish() = launch(AdminPublishActivity::class.java, "schoolId" to "1")

    /**
     * A substring match over every text of every row, so a book name is found even inside a longer
     * label.
     */
    private fun RecyclerView.showing(text: String) = rowTexts().any { it.contains(text) }

    @Test
    fun publishBooksWaitingForAPerson() {
        // The lent book's name is the marker the list is searched for, so each run looks for its
        // own book.
        val book = lend(TEACHER).name
        val activity = publish()
        // a class's publish screen, opened from the class tab and closed again, leaves this one working
        launch(AdminPublishStudentBookActivity::class.java, "sid" to "1", "cid" to "4")
        back()
        // The view is non-null only once the fragment is attached; the `!!` fails the test at this
        // point rather than later.
        val page = activity.fragment<AdminWaitPublishPersonFragment>().view!!
        val list = page.findViewById<RecyclerView>(R.id.admin_person_wait_publish_recycle_view)
        // The list fills from a server reply, so rows are read only after the book appears.
        idleUntil { list.showing(book) }
        val row = list.rowWith("赵强")
        assertTrue(row.texts().containsAll(listOf("教师", book)))
        // Ticks only this book's box inside the teacher's row; the manual button then publishes
        // whatever is ticked.
        row.find<BookCheckItemView>(book).findViewById<View>(R.id.book_check_box).performClick()
        page.findViewById<View>(R.id.admin_person_wait_publish_manual_button).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "发书完成" }
        // The list reloads after publishing, and the book's absence shows the server no longer
        // holds it as waiting.
        idleUntil { !list.showing(book) }
    }

    @Test
    fun prepareAClassesBooks() {
        val book = lend(PARENT_OF_CLASS_4).name
        val activity = publish()
        activity.findViewById<View>(R.id.admin_publish_tab_layout).tap("班级待发书")
        val list = activity.list<AdminWaitPublishClassFragment>(R.id.admin_class_wait_publish_recycle_view)
        idleUntil { list.showing("三年级") }
        list.rowWith("三年级").find<AdminWaitPublishClassItemView>("三年级2班").tap("开始配书")
        // Under Robolectric the start button only records the intent. The test checks that it
        // targets the prepare screen with sid 1 and cid 4, then launches that intent itself.
        val next = shadowOf(activity).nextStartedActivity
        next.opens(AdminPrepareClassBookActivity::class.java, "sid" to "1", "cid" to "4")

        val prepare = launch(AdminPrepareClassBookActivity::class.java, next)
        val books = prepare.findViewById<RecyclerView>(R.id.admin_prepare_class_book_recycle_view)
        idleUntil { books.showing(book) }
        // The first row is the class header, not a book.
        assertEquals("三年级2班", books.rows()[0].texts()[0])
        books.rowWith(book).findViewById<View>(R.id.admin_prepare_class_book_box_view).performClick()
        prepare.findViewById<View>(R.id.admin_prepare_class_book_submit_button).performClick()
        // The screen finishes only after the submit succeeds, so the reopen below reads the
        // server's new state.
        idleUntil { prepare.isFinishing }

        // Reopening with the same intent leaves only the header row, which shows the prepared book
        // has left the list.
        val again = launch(AdminPrepareClassBookActivity::class.java, next)
        val after = again.findViewById<RecyclerView>(R.id.admin_prepare_class_book_recycle_view)
        idleUntil { after.rows()[0].texts() == listOf("三年级2班") }
        assertFalse(after.showing(book))
    }

    @Test
    fun publishAClassesBooksToTheClassOrToAStudent() {
        // Two books go to the same parent, one per tab, so publishing on the class tab does not
        // remove the book the student tab needs.
        val toTheClass = lend(PARENT_OF_CLASS_4).name
        val toTheStudent = lend(PARENT_OF_CLASS_4).name
        val activity = launch(AdminPublishStudentBookActivity::class.java, "sid" to "1", "cid" to "4")
        val toClass = activity.fragment<AdminPublishStudentBookBaseClassFragment>().view!!
        val books = toClass.findViewById<RecyclerView>(R.id.admin_publish_student_book_base_class_recycle_view)
        idleUntil { books.showing(toTheClass) }
        books.rowWith(toTheClass).findViewById<View>(R.id.admin_publish_student_book_item_image_box).performClick()
        toClass.findViewById<View>(R.id.admin_publish_student_book_base_class_button).performClick()
        idleUntil { !books.showing(toTheClass) }

        // The tab is chosen by its title; the student page is a separate fragment with its own
        // list and button.
        activity.findViewById<View>(R.id.admin_publish_student_book_tab_layout).tap("发给学生")
        val toStudent = activity.fragment<AdminPublishStudentBookBasePersonFragment>().view!!
        val students = toStudent.findViewById<RecyclerView>(R.id.admin_publish_student_book_base_person_recycle_view)
        idleUntil { students.showing(toTheStudent) }
        students.rowWith("陈晨").find<BookCheckItemView>(toTheStudent).findViewById<View>(R.id.book_check_box).performClick()
        toStudent.findViewById<View>(R.id.admin_publish_student_book_base_person_button).performClick()
        idleUntil { !students.showing(toTheStudent) }
    }

    @Test
    fun publishingWithNothingTickedAsksForBooks() {
        val activity = publish()
        val person = activity.fragment<AdminWaitPublishPersonFragment>()
        // A non-null `beans` marks the first load as done, so the toast below comes from the empty
        // selection and not from an unloaded list.
        idleUntil { person.beans != null }
        person.view!!.findViewById<View>(R.id.admin_person_wait_publish_manual_button).performClick()
        // The toast is read at once, with no wait, because this check is made before any request
        // is sent.
        assertEquals("请选择待发书籍", ShadowToast.getTextOfLatestToast())

        val prepare = launch(AdminPrepareClassBookActivity::class.java, "sid" to "1", "cid" to "4")
        // `?.` allows for the header view not being found yet while the screen loads.
        idleUntil { prepare.findViewById<View>(R.id.admin_prepare_class_book_class_name_view)?.texts() == listOf("三年级2班") }
        prepare.findViewById<View>(R.id.admin_prepare_class_book_submit_button).performClick()
        assertEquals("请选择准备好的书籍", ShadowToast.getTextOfLatestToast())

        val books = launch(AdminPublishStudentBookActivity::class.java, "sid" to "1", "cid" to "4")
        val toClass = books.fragment<AdminPublishStudentBookBaseClassFragment>()
        idleUntil { toClass.beans != null }
        toClass.view!!.findViewById<View>(R.id.admin_publish_student_book_base_class_button).performClick()
        assertEquals("请选择待发放的书籍", ShadowToast.getTextOfLatestToast())
    }
}
