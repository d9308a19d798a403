/*
 * Opens the my tab for a parent, a head teacher and a librarian in turn. It checks the profile and
 * counts against the server, the barcode dialog's member switch and the screen each row starts,
 * with any extra. The opens helper parses an expected "screen extra value" string, so rows without
 * an extra need only the screen name. Logout clears the signed-in user, returns to tab 0 and
 * removes the my fragment. The teacher's scan row is checked through a camera scan that opens a
 * borrow record.
 */
package com.calretro.main

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.console.texts
import com.calretro.idleUntil
import com.calretro.main.ui.MainActivity
import com.calretro.my.ScreenTest
import com.calretro.my.signIn
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** S12 the my page, with the teacher's and the librarian's console sections. */
class MyPageTest : ScreenTest() {
    /**
     * Waits for the my page itself, not just home, before returning the main screen.
     */
    private fun myPage(mobile: String): MainActivity {
        signIn(mobile)
        return startMain().also { main ->
            main.tab(3)
            idleUntil { main.findViewById<View>(R.id.fragment_my_root_layout)?.visibility == View.VISIBLE }
        }
    }

    /** Each row opens its screen, with this extra if one is named ("screen extra value"). */
    private fun MainActivity.opens(vararg rows: Pair<Int, String>) = rows.forEach { (row, expected) ->
        findViewById<View>(row).performClick()
        val opened = shadowOf(this).nextStartedActivity
        // The two spaces appended make every string split into at least three parts. For example,
        // "MyFavActivity  " gives an empty extra and value, while "TeacherClassManagerActivity cid
        // 3" gives extra cid and value 3.
        val (screen, extra, value) = "$expected  ".split(" ")
        // An empty extra compares "" with "", so only the screen name is checked.
        assertEquals(listOf(screen, value), listOf(opened.component!!.className.substringAfterLast('.'), if (extra.isEmpty()) "" else opened.getStringExtra(extra)))
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theMyPageShowsProfileCountsPointsAndBarcodesOpensEachRowAndLogsOut() {
        val main = myPage("13800000011")
        // The name and read count are compared with the server's myDefault answer; the unreturned
        // count is the third text of its row.
        val num = server("api/myDefault.php", "mobile" to "13800000011")["num"].asJsonObject
        assertEquals(listOf("张伟", num["read"].asString), listOf(main.text(R.id.fragment_my_name), main.text(R.id.fragment_my_history_text_view)))
        assertEquals(num["unreturned"].asString, main.findViewById<View>(R.id.fragment_my_unreturned).texts()[2])
        val points = server("api/myIntegral.php", "mobile" to "13800000011")["integral"].asString
        // Points come from a separate myIntegral request, so the test waits for the value instead
        // of asserting it at once.
        idleUntil { main.text(R.id.fragment_my_integral_text) == points }
        // A parent's page hides the teacher console.
        assertEquals(View.GONE, main.findViewById<View>(R.id.my_fragment_teacher_console_layout).visibility)

        main.findViewById<View>(R.id.fragment_my_bar_code).performClick()
        // The barcode dialog is found by the signed-in parent's name. Its avatars list the family,
        // and tapping the second one switches the name and class lines to that child.
        val barcodes = dialogWith("张伟")
        val avatars = barcodes.findViewById<ViewGroup>(R.id.bar_dialog_avatar_layout)
        assertEquals(listOf("张伟", "张小明", "张小红"), (0 until avatars.childCount).map { avatars.getChildAt(it).texts()[0] })
        avatars.getChildAt(1).performClick()
        assertEquals(listOf("张小明", "明湖第一小学"), listOf(R.id.bar_dialog_name_view, R.id.bar_dialog_class_view)
            .map { barcodes.findViewById<TextView>(it).text.toString() })
        barcodes.dismiss()

        main.opens(R.id.fragment_my_fav to "MyFavActivity", R.id.fragment_my_family to "MyFamilyActivity",
            R.id.fragment_my_add_child_button to "MyFamilyAddStudentActivity", R.id.fragment_my_integral_layout to "IntegralActivity",
            R.id.fragment_my_unclaimed to "WaitTakeActivity", R.id.fragment_my_unreturned to "WaitReturnActivity",
            R.id.fragment_my_history to "MyHistoryActivity", R.id.fragment_my_wallet to "WalletActivity",
            R.id.fragment_my_comment to "MyCommentsActivity", R.id.fragment_my_qr to "QuestionActivity",
            R.id.fragment_my_borrow_log to "BorrowLogActivity", R.id.fragment_my_wait_pay to "WaitPayActivity",
            R.id.fragment_my_buy_history to "FeedbackActivity")

        // Confirming logout must clear AppContext.loginUser, put the bar back on tab 0 and remove
        // the fragment tagged tagMy.
        main.findViewById<View>(R.id.fragment_my_logout_button).performClick()
        confirm("确定退出登录吗？")
        assertNull(AppContext.loginUser)
        assertEquals(0, main.findViewById<CommonTabLayout>(R.id.main_common_tab_layout).currentTab)
        idleUntil { main.supportFragmentManager.findFragmentByTag("tagMy") == null }
    }

    @Test
    fun theHeadTeachersConsoleRowsOpenTheirScreensForTheClassAndTheScanRowABorrowRecord() {
        val main = myPage("13800000001")
        // A head teacher sees the teacher console and not the librarian's.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.my_fragment_teacher_console_layout, R.id.my_fragment_master_console_layout)
            .map { main.findViewById<View>(it).visibility })
        main.opens(R.id.teacher_console_class_manager_view to "TeacherClassManagerActivity cid 3",
            R.id.teacher_console_distribute_book_view to "TeacherScanDistributeBookToStudentActivity cid 3",
            R.id.teacher_console_return_book_view to "TeacherReturnBookManagerActivity cid 3",
            R.id.teacher_console_broken_log_view to "TeacherBrokenLogActivity cid 3",
            R.id.teacher_console_recommend_book_view to "TeacherRecommendBookActivity cid 3")
        // The camera permission is granted before the scan row is tapped. The scanned code must
        // come back as the code extra of the borrow record screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.teacher_console_scan_book_view).performClick()
        scanInto(main, "B1005-01")
        val record = shadowOf(main).nextStartedActivity
        assertEquals(listOf("BookBorrowLogActivity", "B1005-01"), listOf(record.component!!.className.substringAfterLast('.'), record.getStringExtra("code")))
    }

    @Test
    fun theLibrariansConsoleRowsOpenTheirScreensForTheSchool() {
        val main = myPage("13800000002")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.my_fragment_master_console_layout).visibility)
        // The librarian's break-manager row passes the school as schoolId, while the other rows
        // use sid.
        main.opens(R.id.admin_console_send_book_manager to "AdminScanDistributeBookActivity sid 1",
            R.id.admin_console_back_book_manager to "AdminScanReturnBookActivity sid 1",
            R.id.admin_console_break_manager to "AdminBreakManagerActivity schoolId 1")
    }
}
