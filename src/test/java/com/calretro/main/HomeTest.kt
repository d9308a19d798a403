/*
 * Checks the home page's banner, section rows and notice count against the server. It also checks
 * the dialogs the server asks for: completing a child's details, and a picture that opens the
 * wallet and shows once a day. A child with no class leads to the member-edit screen for that
 * child. The last test signs in as a parent, a head teacher and a librarian in turn. It taps each
 * to-do row and matches the started screen, its index extra and the class or school id with the
 * screens table.
 */
package com.calretro.main

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.calretro.R
import com.calretro.app.response.VerifyPageType
import com.calretro.console.rows
import com.calretro.console.texts
import com.calretro.main.store.HomeTodoStore
import com.calretro.my.ScreenTest
import com.calretro.my.signIn
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** S4 the home page and S5 its to-do rows. */
class HomeTest : ScreenTest() {
    @Test
    fun homeShowsBannerRowsCountsAndTheServersDialogsTheWalletPictureOnceADay() {
        signIn("13800000012")
        val main = startMain()
        // XBanner's first child is its ViewPager, whose adapter holds three banner pages.
        assertEquals(3, (main.findViewById<XBanner>(R.id.home_banner_view).getChildAt(0) as ViewPager).adapter!!.count)
        val rows = main.findViewById<ViewGroup>(R.id.home_recommend_book_content_layout)
        // Each section row's first text is its heading, so the four headings must appear in this
        // order.
        assertEquals(listOf("老师推荐", "新书上架", "教育部门推荐", "热门借阅"), (0 until rows.childCount).map { rows.getChildAt(it).texts()[0] })
        // The notice count shown is the second text of the notice view, and it must equal
        // num.notice in the server's home answer.
        assertEquals(server("api/home_v2.php", "mobile" to "13800000012")["num"].asJsonObject["notice"].asString,
            main.findViewById<View>(R.id.home_admin_notice).texts()[1])

        // Tapping the first book of the second section must start a screen with that book's id.
        rows.getChildAt(1).findViewById<RecyclerView>(R.id.recommend_recycle_view).rows()[0].performClick()
        assertEquals("1012", shadowOf(main).nextStartedActivity.getStringExtra("bookId"))
        // This dialog asks to complete a child's birth date and gender; its confirm opens the
        // member edit with pageType "edit" and that child's uid.
        confirm("请完善刘洋的出生日期和性别")
        shadowOf(main).nextStartedActivity.let { assertEquals(listOf("edit", "16"), listOf(it.getStringExtra("pageType"), it.getStringExtra("uid"))) }
        // Of the shown dialogs, only the picture dialog has this image, and tapping the image
        // opens the wallet.
        ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.dialog_special_pic_image) != null }
            .findViewById<View>(R.id.dialog_special_pic_image).performClick()
        assertEquals("WalletActivity", main.opened())

        // A second start the same day must not show the picture again, so only one such dialog is
        // counted.
        startMain()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.dialog_special_pic_image) != null })
    }

    @Test
    fun aChildWithoutAClassAsksTheFamilyToCompleteIt() {
        signIn("13800000013")
        val main = startMain()
        // The notice dialog's confirm opens the member edit for the child without a class, passing
        // its uid in a list.
        confirm("注意")
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(VerifyPageType.EDIT_MEMBERS.type, edit.getStringExtra("pageType"))
        assertEquals(arrayListOf("19"), edit.getStringArrayListExtra("uids"))
    }

    /** The screen each to-do action opens, and the tab index it asks for. */
    private val screens = mapOf("待支付列表" to "WaitPayActivity", "待还书列表" to "WaitReturnActivity", "通知列表" to "NoticeActivity",
        "我的家庭" to "MyFamilyActivity", "我的钱包" to "WalletActivity", "班主任推荐列表" to "BookTeacherRecommendActivity",
        "班主任控制台.班主任可推荐列表" to "TeacherRecommendBookActivity", "班主任控制台.待发书" to "TeacherScanDistributeBookToStudentActivity",
        "班主任控制台.学生管理" to "TeacherClassManagerActivity", "班主任控制台.邀请学生" to "TeacherClassManagerActivity 1",
        "班主任控制台.押金情况" to "TeacherClassManagerActivity 2", "图书管理员控制台.库存.待签收" to "AdminBookManagerActivity 4",
        "图书管理员控制台.库存.当前库存" to "AdminBookManagerActivity", "图书管理员控制台.借阅统计" to "AdminBorrowStatisticsActivity",
        "图书管理员控制台.待发书" to "AdminScanDistributeBookActivity", "图书管理员控制台.注册统计" to "AdminSchoolManagerActivity 1",
        "图书管理员控制台.押金情况" to "AdminSchoolManagerActivity 1")

    /**
     * Each screens value is a screen name and an optional tab index. Appending " 0" supplies index
     * 0 when none is given. For example, "AdminBookManagerActivity 4 0" splits into three parts,
     * and destructuring takes only the first two, so the index is 4.
     */
    @Test
    fun eachToDoRowOpensTheScreenItNamesForAParentTheHeadTeacherAndTheLibrarian() {
        for (mobile in listOf("13800000011", "13800000001", "13800000002")) {
            signIn(mobile)
            lateinit var main: com.calretro.main.ui.MainActivity
            // The main screen starts inside the action, so the lateinit is set before the to-do
            // event is awaited.
            HomeTodoStore.instance.after("home_todo_action_request_success") { main = startMain() }
            main.findViewById<View>(R.id.home_wait_do_container_layout).performClick()
            val list = main.findViewById<RecyclerView>(R.id.home_wait_do_recycle_view)
            assertEquals(View.VISIBLE, list.visibility)
            // The store's list is index-aligned with the rows, so row i is checked against the
            // action of item i.
            val todo = HomeTodoStore.instance.data!!.data.list
            list.rows().forEachIndexed { i, row ->
                row.performClick()
                val opened = shadowOf(main).nextStartedActivity
                val (screen, index) = (screens.getValue(todo[i].action) + " 0").split(" ")
                assertEquals(listOf(screen, index.toInt()), listOf(opened.component!!.className.substringAfterLast('.'), opened.getIntExtra("index", 0)))
                // Head-teacher actions carry class id "3" and librarian actions school id "1", the
                // ids these accounts get on the server.
                if (todo[i].action.startsWith("班主任控制台")) assertEquals("3", opened.getStringExtra("cid"))
                if (todo[i].action.startsWith("图书管理员控制台")) assertEquals("1", opened.getStringExtra("sid"))
            }
        }
    }
}
