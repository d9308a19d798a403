/*
 * Tests cover the borrowing statistics screen and the school manager screen, each launched with a
 * school id (the manager also with "index" 1). Rankings, teacher lists, class rates and school
 * details are checked by the texts of their rows after `filled` waits for data. Two tests open the
 * second school and expect the server's refusal toast instead of data.
 */
package com.calretro.console

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.console.fragment.AdminSchoolManagerClassManagerClassInfoFragment
import com.calretro.console.fragment.AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment
import com.calretro.console.fragment.AdminSchoolManagerSchoolInfoFragment
import com.calretro.console.fragment.AdminSchoolManagerTeacherManagerAdminTeacherFragment
import com.calretro.console.fragment.AdminSchoolManagerTeacherManagerOtherTeacherFragment
import com.calretro.console.fragment.AdminStatisticsRankingCityFragment
import com.calretro.console.fragment.AdminStatisticsRankingSchoolFragment
import com.calretro.console.ui.AdminBorrowStatisticsActivity
import com.calretro.console.ui.AdminSchoolManagerActivity
import com.calretro.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A8 borrowing statistics; A9-A11 the school manager, started as the home to-do rows start them. */
class AdminStatisticsAndSchoolTest : ConsoleTest() {

    /**
     * Returns the same list after waiting until its adapter holds at least one item; a missing
     * adapter counts as zero.
     */
    private fun RecyclerView.filled(): RecyclerView = apply { idleUntil { (adapter?.itemCount ?: 0) > 0 } }

    @Test
    fun statisticsRankClassesInTheSchoolAndSchoolsInTheArea() {
        val activity = launch(AdminBorrowStatisticsActivity::class.java, "sid" to "1")
        val classes = activity.list<AdminStatisticsRankingSchoolFragment>(R.id.admin_statistics_ranking_recycle_view).filled()
        assertTrue(classes.rowTexts().any { it.containsAll(listOf("三年级1班", "王芳")) })
        val today = listOf(R.id.admin_borrow_statistics_today_borrowing_count, R.id.admin_borrow_statistics_today_distribute_count,
            R.id.admin_borrow_statistics_today_return_count).map { activity.findViewById<TextView>(it).text.toString() }
        // Each of the three today counters must be a plain whole number, such as "12".
        assertTrue(today.all { it.matches(Regex("\\d+")) })

        // Tab 1 switches the ranking from classes in the school to schools in the area.
        activity.findViewById<TabLayout>(R.id.admin_statistics_tab_layout).getTabAt(1)!!.select()
        val schools = activity.list<AdminStatisticsRankingCityFragment>(R.id.admin_statistics_ranking_city_recycle_view).filled()
        // From each row, the first text ending in the school suffix is taken as that row's school
        // name.
        val names = schools.rowTexts().map { row -> row.first { it.endsWith("小学") } }
        assertEquals("明湖第一小学", names[0])
        // The first row is checked on its own, and the rows after it must still contain both
        // schools, so the first school appears twice.
        assertTrue(names.drop(1).containsAll(listOf("明湖第一小学", "明湖实验小学")))
    }

    @Test
    fun statisticsOfAnotherSchoolShowTheServersRefusal() {
        launch(AdminBorrowStatisticsActivity::class.java, "sid" to "2")
        idleUntil { ShadowToast.getTextOfLatestToast() == "您不是该校的图书管理员" }
    }

    private fun school() = launch(AdminSchoolManagerActivity::class.java, "sid" to "1", "index" to 1)

    @Test
    fun theSchoolsHeadTeachersAndOtherTeachers() {
        val activity = school()
        activity.findViewById<View>(R.id.simple_sliding_tab_layout).tap("教师管理")
        val heads = activity.list<AdminSchoolManagerTeacherManagerAdminTeacherFragment>(R.id.simple_smart_recycle_view).filled()
        // The whole row must match exactly: name, class and phone, in that order.
        assertTrue(heads.rowTexts().contains(listOf("王芳", "三年级1班", "13800000001")))
        // The head-teacher and other-teacher tabs sit in the parent fragment's view, so the tap
        // goes there.
        activity.fragment<AdminSchoolManagerTeacherManagerAdminTeacherFragment>().parentFragment!!.view!!.tap("其他教师")
        val others = activity.list<AdminSchoolManagerTeacherManagerOtherTeacherFragment>(R.id.simple_smart_recycle_view).filled()
        // Exactly one other teacher, with name and phone only.
        assertEquals(listOf(listOf("赵强", "13800000003")), others.rowTexts())
    }

    @Test
    fun classInfoRegistrationAndDepositRates() {
        val activity = school()
        val info = activity.list<AdminSchoolManagerClassManagerClassInfoFragment>(R.id.school_manager_class_manager_class_info_recycle_view).filled()
        // Only the first two texts (class and head teacher) are compared, so extra columns do not
        // matter.
        assertTrue(info.rowTexts().any { it.take(2) == listOf("三年级1班", "王芳") })

        val tabs = activity.fragment<AdminSchoolManagerClassManagerClassInfoFragment>().parentFragment!!.view!!
        // Both tabs use the same fragment class; only the header label differs between
        // registration and deposit.
        for ((title, header) in listOf("注册情况" to "注册率", "押金情况" to "交纳率")) {
            tabs.tap(title)
            val page = activity.fragment<AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment>().view!!
            assertEquals(header, page.findViewById<TextView>(R.id.class_register_deposit_rate_view).text.toString())
            val rates = page.findViewById<RecyclerView>(R.id.school_manager_class_manager_register_recycle_view).filled()
            // Every row ends in a percentage with one decimal, such as "87.5%"; the second text is
            // the class name.
            assertTrue(rates.rowTexts().all { it.last().matches(Regex("\\d+\\.\\d%")) })
            assertTrue(rates.rowTexts().any { it[1] == "三年级1班" })
        }
    }

    @Test
    fun schoolInfo() {
        val activity = school()
        activity.findViewById<View>(R.id.simple_sliding_tab_layout).tap("学校信息")
        val page = activity.fragment<AdminSchoolManagerSchoolInfoFragment>().view!!
        // The name is awaited first because the page fills from a reply; the count is then checked
        // as digits followed by the person suffix.
        idleUntil { page.texts().contains("明湖第一小学") }
        assertTrue(page.texts().containsAll(listOf("学校名称", "清河市明湖区书香路1号")))
        assertTrue(page.texts().any { it.matches(Regex("\\d+人")) })
    }

    @Test
    fun schoolInfoOfAnotherSchoolShowsTheServersRefusal() {
        val activity = launch(AdminSchoolManagerActivity::class.java, "sid" to "2", "index" to 1)
        activity.findViewById<View>(R.id.simple_sliding_tab_layout).tap("学校信息")
        idleUntil { ShadowToast.getTextOfLatestToast() == "您不是该校的图书管理员" }
    }
}
