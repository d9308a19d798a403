/*
 * Tests handing out the books that wait at the school library. Tests that need a waiting copy call
 * `lend`, which works through the server: it puts a book in a seeded reader's cart and checks it
 * out, so a copy with a known name and code is waiting. Screens are stacked through
 * `ConsoleTest.launch`: the grade list, then a class or staff screen launched from the grade
 * list's intent, then scanners on top. `back` closes the top screen and resumes the one below.
 * Scanning is driven by `CameraManager.setFrame` with a QR frame of the wanted code, which is
 * cleared after each test. The tests cover class rows, the head teacher and student tabs, staff
 * search and scan, the camera permission, and refusals.
 */
package com.calretro.console

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.ScanAndPhotoSteps.qr
import com.calretro.common.views.AdminScanDistributeBookItemView
import com.calretro.common.views.AdminScanDistributeBookToTeacherBookItemView
import com.calretro.console.fragment.AdminScanDistributeBookToStudentFragment
import com.calretro.console.fragment.AdminScanDistributeBookToTeacherFragment
import com.calretro.console.ui.AdminScanDistributeBookActivity
import com.calretro.console.ui.AdminScanDistributeBookToClassActivity
import com.calretro.console.ui.AdminScanDistributeBookToPersonalActivity
import com.calretro.console.ui.ScanDistributeBookActivity
import com.calretro.Events
import com.calretro.console.store.AdminScanDistributeBookToPersonalStore
import com.calretro.idleUntil
import com.calretro.my.ui.ScanActivity
import com.uuzuche.lib_zxing.camera.CameraManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A1-A4: handing out the books waiting at the library, from the to-do row's screen ("sid"). */
class AdminDistributeTest : ConsoleTest() {

    @After
    fun clearFrame() = CameraManager.setFrame(null)

    private fun distribute() = launch(AdminScanDistributeBookActivity::class.java, "sid" to "1")

    private fun AdminScanDistributeBookActivity.classes() = findViewById<RecyclerView>(R.id.admin_scan_distribute_book_recycle_view)

    /** The class screen as the grade list opens it; the grade list stays open below it, as in the app. */
    private fun openClass4(): AdminScanDistributeBookToClassActivity {
        val grades = distribute()
        idleUntil { grades.classes().rowTexts().any { "三年级2班" in it } }
        // The click goes to the item view inside the row that shows the class text, not to the row
        // itself.
        grades.classes().rowWith("三年级2班").find<AdminScanDistributeBookItemView>("三年级2班").performClick()
        return launch(AdminScanDistributeBookToClassActivity::class.java, shadowOf(grades).nextStartedActivity)
    }

    /** Scans this code on the scanner the screen started and submits it. */
    private fun scanAndSubmit(intent: Intent, code: String) {
        // The frame is set before the scanner starts, so its reading finds this code.
        CameraManager.setFrame(qr(code))
        val scan = launch(ScanDistributeBookActivity::class.java, intent)
        // The code must appear in the scanner's own list before submit, which shows the frame was
        // read.
        idleUntil { scan.findViewById<View>(R.id.scan_distribute_recycle_view).texts().contains(code) }
        scan.findViewById<View>(R.id.scan_distribute_submit_button).performClick()
        // A successful submit finishes the scanner and toasts; callers still call `back` to close
        // it and resume the screen below.
        idleUntil { scan.isFinishing }
        assertEquals("图书发放成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun booksWaitingByGradeAndClassAndForStaff() {
        lend(PARENT_OF_CLASS_4)
        val activity = distribute()
        idleUntil { activity.classes().rowTexts().any { "三年级2班" in it } }
        val grade = activity.classes().rowWith("三年级2班")
        assertEquals("三年级", grade.texts()[0])
        // The grade row's count has the form digits, a space, then 本, as in "2 本".
        assertTrue(grade.texts().any { it.matches(Regex("\\d+ 本")) })
        val staff = activity.findViewById<TextView>(R.id.admin_scan_distribute_book_for_person_button)
        // The staff button's count allows zero, since `\d+` matches "0".
        assertTrue(staff.text.matches(Regex("发给教职员工\\(\\d+本\\)")))

        grade.find<AdminScanDistributeBookItemView>("三年级2班").performClick()
        val toClass = shadowOf(activity).nextStartedActivity
        // This class row opens its screen with "cid" "4", the class `PARENT_OF_CLASS_4` is seeded
        // with.
        toClass.opens(AdminScanDistributeBookToClassActivity::class.java, "sid" to "1", "cid" to "4")
        staff.performClick()
        val toStaff = shadowOf(activity).nextStartedActivity
        toStaff.opens(AdminScanDistributeBookToPersonalActivity::class.java, "schoolId" to "1")
    }

    @Test
    fun aClassesBooksGoToItsHeadTeacher() {
        val book = lend(PARENT_OF_CLASS_4).name
        val activity = openClass4()
        val page = activity.fragment<AdminScanDistributeBookToTeacherFragment>().view!!
        idleUntil { page.texts().contains(book) }
        assertEquals("三年级2班", page.findViewById<TextView>(R.id.admin_scan_distribute_book_to_teacher_grade_view).text.toString())
        // Ticking the book makes the total line show a count; `[1-9]\d*` rejects zero, so the tick
        // must have been counted.
        page.find<AdminScanDistributeBookToTeacherBookItemView>(book).performClick()
        assertTrue(page.texts().any { it.matches(Regex("合计：[1-9]\\d*本")) })
        page.findViewById<View>(R.id.admin_scan_distribute_book_to_teacher_submit_button).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "图书发放成功" }
        // After sending, the handed-out book must leave the head teacher page.
        idleUntil { !page.texts().contains(book) }
    }

    @Test
    fun aStudentsBooksAreHandedOutByScanningThem() {
        val lent = lend(PARENT_OF_CLASS_4)
        // Two books are lent: the first is scanned to the student, and the second is left for the
        // head teacher tab at the end.
        val rest = lend(PARENT_OF_CLASS_4).name
        val activity = openClass4()
        activity.findViewById<View>(R.id.admin_scan_distribute_book_to_class_tab_layout).tap("发给学生")
        val list = activity.list<AdminScanDistributeBookToStudentFragment>(R.id.admin_scan_distribute_book_to_student_recycle_view)
        idleUntil { list.rowTexts().any { lent.name in it } }
        // The row is found by the student's name, and its scan button is tapped.
        list.rowWith("陈晨").tap("扫码发书")
        // The scan button asks for the camera first. The test grants it on the shadow application
        // and then calls `onRequestPermissionsResult` itself with a granted result.
        val ask = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0])
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val scan = shadowOf(activity).nextStartedActivity
        // The scanner receives the school, the class, the student's "uid" and the kind of hand-out
        // as extras.
        scan.opens(ScanDistributeBookActivity::class.java, "sid" to "1", "cid" to "4", "uid" to "18", "type" to "distributeStudentBook")
        scanAndSubmit(scan, lent.code)
        // `back` closes the scanner and resumes the class screen, whose student list must then
        // drop the scanned book.
        back()
        idleUntil { list.rowTexts().none { lent.name in it } }

        // the rest of the class's books then go to the head teacher
        activity.findViewById<View>(R.id.admin_scan_distribute_book_to_class_tab_layout).tap("发给班主任")
        val page = activity.fragment<AdminScanDistributeBookToTeacherFragment>().view!!
        idleUntil { page.texts().contains(rest) }
        page.find<AdminScanDistributeBookToTeacherBookItemView>(rest).performClick()
        page.findViewById<View>(R.id.admin_scan_distribute_book_to_teacher_submit_button).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "图书发放成功" && !page.texts().contains(rest) }
    }

    private fun openStaff(): AdminScanDistributeBookToPersonalActivity {
        val grades = distribute()
        grades.findViewById<View>(R.id.admin_scan_distribute_book_for_person_button).performClick()
        // `Events` is set up on the store before the launch, and `await` then holds for the named
        // finish event before the screen is returned.
        val loaded = Events(AdminScanDistributeBookToPersonalStore.instance)
        return launch(AdminScanDistributeBookToPersonalActivity::class.java, shadowOf(grades).nextStartedActivity)
            .also { loaded.await("admin_scan_distribute_book_to_personal_action_request_finish") }
    }

    private fun AdminScanDistributeBookToPersonalActivity.people() = findViewById<RecyclerView>(R.id.admin_scan_distribute_book_to_person_recycle_view)

    /** Scans a reader's card code on the scanner, goes back and hands the scanner's answer over. */
    private fun scanUserCode(activity: AdminScanDistributeBookToPersonalActivity, code: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.findViewById<View>(R.id.admin_scan_distribute_book_to_person_scan_view).performClick()
        // The scan view starts its scanner for a result. That intent launches `ScanActivity` here,
        // and the scanner's result is handed back with `receiveResult` after `back`.
        val started = shadowOf(activity).nextStartedActivityForResult
        CameraManager.setFrame(qr(code))
        val scanner = launch(ScanActivity::class.java, started.intent)
        idleUntil { scanner.isFinishing }
        // Going back resumes the staff screen, which loads again; that load's finish event is
        // awaited, so the scan result arrives after it.
        val reload = Events(AdminScanDistributeBookToPersonalStore.instance)
        back()
        reload.await("admin_scan_distribute_book_to_personal_action_request_finish")
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    @Test
    fun grantingTheCameraOpensTheScannerOnce() {
        val staff = openStaff()
        staff.findViewById<View>(R.id.admin_scan_distribute_book_to_person_scan_view).performClick()
        val ask = shadowOf(staff).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        staff.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // `generateSequence` drains every started-for-result intent until none is left; exactly
        // one scanner must be among them, so starting it twice on a grant fails.
        val started = generateSequence { shadowOf(staff).nextStartedActivityForResult }.map { it.intent.component?.className }
        assertEquals(1, started.count { it == ScanActivity::class.java.name })
    }

    @Test
    fun staffAreFoundByNameOrByTheirCodeAndGetTheirBooksByScanning() {
        val lent = lend(TEACHER)
        val activity = openStaff()
        val search = activity.findViewById<EditText>(R.id.admin_scan_distribute_book_to_person_search_view)
        search.setText("赵强")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Searching by name must leave at least one row, and every row must show that name.
        idleUntil { activity.people().rowTexts().run { isNotEmpty() && all { "赵强" in it } } }

        search.setText("")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { activity.people().rowTexts().any { "赵强" !in it } }
        // Scanning this seeded reader's code must put the reader's name in the search field and
        // filter the list to that reader.
        scanUserCode(activity, "U00000003")
        idleUntil { search.text.toString() == "赵强" && activity.people().rowTexts().all { "赵强" in it } }
        assertTrue(activity.people().rowWith("赵强").texts().contains(lent.name))

        activity.people().rowWith("赵强").tap("扫码发书")
        val scan = shadowOf(activity).nextStartedActivity
        // Staff get "uid" "3" and no "cid", with the personal kind of hand-out.
        scan.opens(ScanDistributeBookActivity::class.java, "sid" to "1", "uid" to "3", "type" to "distributePersonalBook")
        scanAndSubmit(scan, lent.code)
        back()
        val empty = activity.findViewById<View>(R.id.admin_scan_distribute_book_to_person_empty_view)
        // The list is either empty or no longer shows the lent book in any row.
        idleUntil { empty.visibility == View.VISIBLE || activity.people().rowTexts().none { lent.name in it } }
    }

    @Test
    fun nothingTickedOrAnUnknownReaderCodeIsRefused() {
        val activity = openClass4()
        val page = activity.fragment<AdminScanDistributeBookToTeacherFragment>().view!!
        // With nothing ticked, submit only toasts.
        page.findViewById<View>(R.id.admin_scan_distribute_book_to_teacher_submit_button).performClick()
        assertEquals("请选择待发图书", ShadowToast.getTextOfLatestToast())

        val staff = openStaff()
        // An unknown reader code goes through the same scan path and must end in the not-found
        // toast.
        scanUserCode(staff, "U99999999")
        idleUntil { ShadowToast.getTextOfLatestToast() == "没有找到这个读者" }
    }
}
