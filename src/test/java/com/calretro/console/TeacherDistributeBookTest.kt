/*
 * Tests the head teacher handing a student the books that are waiting for the class, by scanning
 * them. openCards starts the student card list and waits for it. openLibrary opens the dialog of
 * waiting books, or reports by a null result that a toast said there are none. A card's scan
 * button starts ScanDistributeBookActivity, whose camera sees the QR code set by showToCamera and
 * reads it as the looper advances. The first test runs in a fixed order: it denies then grants the
 * camera, scans and submits, then reloads the cards and compares the library count with the count
 * it saved before.
 */
package com.calretro.console

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.console.ui.ScanDistributeBookActivity
import com.calretro.console.ui.TeacherScanDistributeBookToStudentActivity
import com.calretro.idleUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** T4: the head teacher hands a student the books the library gave the class, by scanning them. */
class TeacherDistributeBookTest : TeacherConsoleTest() {

    private fun openCards(): TeacherScanDistributeBookToStudentActivity {
        val activity = start(TeacherScanDistributeBookToStudentActivity::class.java, "cid" to "3")
        val list = activity.findViewById<RecyclerView>(R.id.teacher_scan_distribute_book_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        return activity
    }

    /**
     * Returns null when no card carries that name, which can happen once a student has nothing
     * left to receive.
     */
    private fun TeacherScanDistributeBookToStudentActivity.card(name: String): View? =
        findViewById<RecyclerView>(R.id.teacher_scan_distribute_book_recycle_view).rows().firstOrNull {
            it.findViewById<TextView>(R.id.admin_scan_distribute_book_to_personal_item_user_name).text == name
        }

    /** Opens the "books in the library" dialog: null when a toast says there are none. */
    private fun TeacherScanDistributeBookToStudentActivity.openLibrary(): Dialog? {
        // The toast is reset so a toast from earlier cannot end the wait below too soon.
        ShadowToast.reset()
        // The current latest dialog is remembered, so an older library dialog is not taken for the
        // new one.
        val before = ShadowDialog.getLatestDialog()
        val isLibrary = { d: Dialog? -> d != null && d != before && d.findViewById<View>(R.id.teacher_distribute_dialog_total_count) != null }
        findViewById<View>(R.id.teacher_scan_distribute_book_library_button).performClick()
        // The wait ends on either outcome: a toast, or a new dialog that has the total-count view.
        idleUntil { ShadowToast.getTextOfLatestToast() != null || isLibrary(ShadowDialog.getLatestDialog()) }
        // takeIf gives null when the latest dialog is not a new library dialog, which is the toast
        // case.
        return ShadowDialog.getLatestDialog().takeIf(isLibrary)
    }

    /**
     * The total text must match 共N本, and !! fails the test if it does not; for example, "共3本"
     * gives 3.
     */
    private fun Dialog.count() = Regex("共(\\d+)本")
        .matchEntire(findViewById<TextView>(R.id.teacher_distribute_dialog_total_count).text)!!.groupValues[1].toInt()

    /** Taps the scan button on a student's card. */
    private fun TeacherScanDistributeBookToStudentActivity.tapScan(name: String) =
        card(name)!!.findViewById<View>(R.id.admin_scan_distribute_book_to_personal_item_scan_button).performClick()

    private fun ScanDistributeBookActivity.scanned() =
        findViewById<RecyclerView>(R.id.scan_distribute_recycle_view).texts()

    /** Lets the camera stand-in take its next frames (it looks every 200 ms, and again 2 s after a code). */
    private fun nextFrames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))

    @Test
    fun scanningABookOnAStudentsCardHandsItToThemOnceTheCameraIsAllowed() {
        val activity = openCards()
        assertTrue(activity.card("张小明")!!.texts().contains("彩虹桥上的约定"))
        val library = activity.openLibrary()!!
        assertTrue(library.findViewById<View>(R.id.teacher_distribute_dialog_recycle_view).texts().contains("彩虹桥上的约定"))
        // The count is kept so that, after the handout, it can be checked to have dropped by
        // exactly one.
        val inLibrary = library.count()
        library.findViewById<View>(R.id.teacher_distribute_dialog_close_button).performClick()

        activity.tapScan("张小明")
        // The camera permission has not been granted yet, so the tap asks for it; the request is
        // answered here with a denial.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请授予权限后再试！", ShadowToast.getTextOfLatestToast())
        // The permission request is recorded as a started activity with this action, and the null
        // check after it proves that no scanner was started as well.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)

        // With the permission granted on the application, the next tap goes straight to the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.tapScan("张小明")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ScanDistributeBookActivity::class.java.name, intent.component!!.className)
        // The code is placed before the scanner starts, so its first frames already see it.
        showToCamera("B1003-01")
        val scan = start(ScanDistributeBookActivity::class.java, intent)
        idleUntil { scan.scanned().isNotEmpty() }
        assertEquals(listOf("B1003-01"), scan.scanned())
        assertEquals("合计：1 本", scan.findViewById<TextView>(R.id.scan_distribute_total_book).text.toString())
        scan.findViewById<View>(R.id.scan_distribute_submit_button).performClick()
        // A successful submit is expected to close the scanner.
        idleUntil { scan.isFinishing }
        assertEquals("图书发放成功", ShadowToast.getTextOfLatestToast())

        // back on the cards (they reload as the screen shows again): the book has left the card
        activity.findViewById<SmartRefreshLayout>(R.id.teacher_scan_distribute_book_refresh_layout).autoRefresh()
        val empty = activity.findViewById<View>(R.id.teacher_scan_distribute_book_empty_view)
        // The safe-call chain compares with false, so a card that has vanished (null) does not
        // satisfy the second condition; only the empty view or a card still shown without the book
        // ends the wait.
        idleUntil { empty.visibility == View.VISIBLE || activity.card("张小明")?.texts()?.contains("彩虹桥上的约定") == false }
        val after = activity.openLibrary()
        // When only one book was waiting before the handout, none are left, so the dialog is not
        // shown and a toast is expected instead.
        if (inLibrary > 1) assertEquals(inLibrary - 1, after!!.count())
        else assertEquals("暂无待发书籍哦~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theScannerRefusesBadAndRepeatedCodesAnEmptyListAndBooksNotWaitingForTheStudent() {
        // as the card of 张小明 (uid 13) in class 3 starts it
        val scan = start(ScanDistributeBookActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ScanDistributeBookActivity::class.java)
            .putExtra("cid", "3").putExtra("uid", "13").putExtra("type", "teacherDistributeBook"))
        // The scan list is still empty, so the submit is refused at once with a toast.
        scan.findViewById<View>(R.id.scan_distribute_submit_button).performClick()
        assertEquals("请扫描图书二维码", ShadowToast.getTextOfLatestToast())

        // This code is one the scanner does not accept as a book copy, so it gives a toast and
        // adds nothing.
        showToCamera("ABC123")
        nextFrames()
        assertEquals("此二维码无效", ShadowToast.getTextOfLatestToast())
        showToCamera("B1005-02")
        nextFrames()
        assertEquals(listOf("B1005-02"), scan.scanned())
        // The same code is still in front of the camera, so the next frames read it again: the
        // result is a repeat toast and an unchanged list.
        nextFrames()
        assertEquals("此书已扫过", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("B1005-02"), scan.scanned())

        // The check against the student's waiting books happens only on submit, and the screen
        // stays open after the refusal.
        scan.findViewById<View>(R.id.scan_distribute_submit_button).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "扫描的图书不在待发列表中" }
        assertFalse(scan.isFinishing)
    }
}
