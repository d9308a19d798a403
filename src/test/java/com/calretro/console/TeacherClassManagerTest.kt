/*
 * Drives the class manager screen for class 3 through its three tabs. Each test starts the
 * activity through the base class, waits with idleUntil until store data has reached the views,
 * and then reads them with the shared rows and texts helpers. The student-tab test is one ordered
 * sequence, and each step depends on the list state the step before it left: the default order,
 * the order after the title is tapped, an added student, then that student's deletion. The
 * register and deposit tests choose their tab with the "index" extra and find its fragment in the
 * fragment manager.
 */
package com.calretro.console

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.console.fragment.TeacherClassManagerAboutMoneyFragment
import com.calretro.console.fragment.TeacherClassManagerAboutRegisterFragment
import com.calretro.console.ui.TeacherClassManagerActivity
import com.calretro.idleUntil
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** T1-T3: the class manager's three tabs, started as the home to-do rows start them. */
class TeacherClassManagerTest : TeacherConsoleTest() {

    /**
     * Row 0 is the header, which holds the class name and the counts, so drop(1) keeps only the
     * student rows before their name views are read.
     */
    private fun RecyclerView.names() =
        rows().drop(1).map { it.findViewById<TextView>(R.id.teacher_class_manager_item_user_name).text.toString() }

    /**
     * This helper does not wait for a result, so callers either check the toast or wait with
     * idleUntil. It relies on the add button showing its dialog at once, because getLatestDialog
     * is read straight after the click.
     */
    private fun addStudent(activity: TeacherClassManagerActivity, name: String) {
        activity.findViewById<TextView>(R.id.teacher_class_manager_about_student_add_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.add_student_input_view).setText(name)
        dialog.findViewById<TextView>(R.id.add_student_dialog_sure).performClick()
    }

    @Test
    fun studentsShowCountsAndRanksAndChangeWithSortAddAndDelete() {
        // The start helper puts any non-Int extra as a String, so "cid" arrives as the string "3".
        val activity = start(TeacherClassManagerActivity::class.java, "cid" to "3")
        val list = activity.findViewById<RecyclerView>(R.id.teacher_class_manager_about_student_recycle_view)
        // The header always counts as one item, so a count above 1 means at least one student row
        // has loaded.
        idleUntil { list.adapter!!.itemCount > 1 }
        val header = list.rows()[0].texts()
        assertEquals("三年级1班", header[0])
        for (label in listOf("本班注册：", "全校注册：", "本班交押金：", "全校交押金：", "本班借阅：", "全校借阅：", "全校排名："))
            // Each label must be followed by digits and nothing else. The label is also the
            // assertion message, so a failure names the label that was missing.
            assertTrue(label, header.any { it.matches(Regex(label + "\\d+")) })
        val byMost = list.names()
        assertTrue(byMost.containsAll(listOf("张小明", "刘洋", "黄磊", "林月")))
        assertEquals("张小明", byMost[0])

        // Tapping the order title in the header changes the sort. The wait ends when a different
        // student is first, and the next line then checks that the former first is now last, which
        // is a full reversal rather than just any reorder.
        list.rows()[0].findViewById<TextView>(R.id.teacher_class_manager_list_order_title).performClick()
        idleUntil { list.names().first() != "张小明" }
        assertEquals("张小明", list.names().last())

        addStudent(activity, "周新语")
        idleUntil { "周新语" in list.names() }
        assertEquals("学生添加成功", ShadowToast.getTextOfLatestToast())

        // The new student's place in the current order is not known, so its row is found by its
        // text.
        list.rows().first { it.texts().contains("周新语") }
            .findViewById<TextView>(R.id.teacher_class_manager_item_user_delete_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message_dialog_sure).performClick()
        idleUntil { "周新语" !in list.names() }
        assertEquals("学生删除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addingNeedsANameAndOneNotInTheClassYet() {
        val activity = start(TeacherClassManagerActivity::class.java, "cid" to "3")
        val list = activity.findViewById<RecyclerView>(R.id.teacher_class_manager_about_student_recycle_view)
        idleUntil { list.adapter!!.itemCount > 1 }

        // Two spaces are entered on purpose: the test expects whitespace-only input to count as
        // empty and the dialog to stay open.
        addStudent(activity, "  ")
        assertEquals("请输入学生姓名", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // The open dialog is cancelled first, so the next addStudent finds the freshly opened
        // dialog as the latest one.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.add_student_dialog_cancel).performClick()
        addStudent(activity, "张小明")
        // The duplicate refusal is only expected after the request has been handled, so the test
        // waits for the toast instead of asserting it at once.
        idleUntil { ShadowToast.getTextOfLatestToast() == "班级里已有这名学生" }
    }

    /** The page of one tab (the register and deposit tabs share their layout). */
    private fun shownPage(activity: TeacherClassManagerActivity, tab: Class<*>): View =
        activity.supportFragmentManager.fragments.first { tab.isInstance(it) }.view!!

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.tags(id: Int) = findViewById<TagFlowLayout>(id).texts()

    @Test
    fun registrationTabShowsCountsRateAndNameTags() {
        // Here "index" is an Int, so start puts it as an Int extra; it opens tab 1.
        val activity = start(TeacherClassManagerActivity::class.java, "cid" to "3", "index" to 1)
        val tab = TeacherClassManagerAboutRegisterFragment::class.java
        // A non-empty rate text is the sign that the data has come. The page is fetched again
        // afterwards for the assertions.
        idleUntil { shownPage(activity, tab).text(R.id.teacher_class_manager_about_register_do_rate).isNotEmpty() }
        val page = shownPage(activity, tab)
        assertTrue(page.text(R.id.teacher_class_manager_about_register_do_num).matches(Regex("已注册：\\d+人")))
        assertTrue(page.text(R.id.teacher_class_manager_about_register_do_rate).matches(Regex("注册率：[\\d.]+%")))
        assertTrue(page.text(R.id.teacher_class_manager_about_register_dont_num).matches(Regex("未注册：\\d+人")))
        // The registered tags are expected to hold the students' names and also family-member
        // labels.
        assertTrue(page.tags(R.id.teacher_class_manager_about_register_do_layout).containsAll(listOf("张小明", "爸爸", "刘洋", "妈妈")))
        assertTrue(page.tags(R.id.teacher_class_manager_about_register_dont_layout).contains("黄磊"))
    }

    @Test
    fun depositTabShowsPaidAndUnpaidCountsRateAndNameTags() {
        val activity = start(TeacherClassManagerActivity::class.java, "cid" to "3", "index" to 2)
        val tab = TeacherClassManagerAboutMoneyFragment::class.java
        // The deposit fragment reuses the register layout's view ids; only the text patterns below
        // differ.
        idleUntil { shownPage(activity, tab).text(R.id.teacher_class_manager_about_register_do_rate).isNotEmpty() }
        val page = shownPage(activity, tab)
        assertTrue(page.text(R.id.teacher_class_manager_about_register_do_num).matches(Regex("已交纳学生：\\d+人")))
        assertTrue(page.text(R.id.teacher_class_manager_about_register_do_rate).matches(Regex("交纳率：[\\d.]+%")))
        assertTrue(page.text(R.id.teacher_class_manager_about_register_dont_num).matches(Regex("未交纳：\\d+人")))
        assertTrue(page.tags(R.id.teacher_class_manager_about_register_do_layout).contains("张小明"))
        assertTrue(page.tags(R.id.teacher_class_manager_about_register_dont_layout).contains("刘洋"))
    }
}
