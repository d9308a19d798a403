/*
 * Tests for the librarian's returns screen cover three flows: filtering the unreturned list (by
 * name, by staff/grade/class popups and by a scanned reader card), returning books by scanning,
 * and listing returned books by date. Every check goes through a store's `after` with its success
 * event, so readers are read only once the reload that an action triggers has arrived. Expected
 * lists come straight from the server through `serverReaders` with the same form. The librarian
 * and sid are mutable fields that `open` and `serverReaders` read, so a test can switch schools
 * before opening.
 */
package com.calretro.console

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.ScanAndPhotoSteps.qr
import com.calretro.console.store.AdminScanReturnedBookStore
import com.calretro.console.store.AdminScanUnreturnBookStore
import com.calretro.console.ui.AdminScanReturnBookActivity
import com.calretro.console.ui.ScanReturnBookActivity
import com.calretro.idleUntil
import com.calretro.main.after
import com.calretro.main.server
import com.calretro.my.ScreenTest
import com.calretro.my.clickRow
import com.calretro.my.lend
import com.calretro.my.signIn
import com.uuzuche.lib_zxing.camera.CameraManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** A12–A14: the librarian's returns, opened as the my page's console row opens it (with "sid"). */
class AdminReturnTest : ScreenTest() {
    /**
     * Set only by `open`; any helper that reads it earlier throws.
     */
    private lateinit var returns: AdminScanReturnBookActivity
    private var librarian = "13800000002"
    private var sid = "1"

    @After
    fun noFrame() = CameraManager.setFrame(null)

    private fun open() {
        signIn(librarian)
        // Granted up front so the screen's camera use is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // the returned list (the pager's second page) loads too; a screen opened before its reply would leave it refreshing
        AdminScanReturnedBookStore.instance.after("admin_scan_returned_book_action_request_success") {
            returns = start(AdminScanReturnBookActivity::class.java, Intent(app, AdminScanReturnBookActivity::class.java).putExtra("sid", sid))
        }
    }

    /** The readers the server lists for this form. */
    private fun serverReaders(path: String, vararg form: Pair<String, String>) = server(path, "mobile" to librarian, "sid" to sid, *form)["list"]
        .asJsonArray.map { it.asJsonObject["user"].asJsonObject["name"].asString }

    /**
     * Row names in display order, read from each row's name view.
     */
    private fun names(list: Int) =
        returns.findViewById<RecyclerView>(list).rows().map { it.findViewById<TextView>(R.id.admin_scan_unreturn_book_item_name).text.toString() }

    /** The unreturned list's readers once its reload after the action has come. */
    private fun unreturned(action: () -> Unit): List<String> {
        // The action runs inside the wait for the unreturned store's success, so the names are
        // read from the list that reply filled.
        AdminScanUnreturnBookStore.instance.after("admin_scan_return_book_action_request_success", action)
        return names(R.id.admin_return_book_recycle_view)
    }

    private fun search(name: String) = unreturned {
        // Sets the text and fires the search action the keyboard would send; an empty name brings
        // back the full list, as checked below.
        returns.findViewById<EditText>(R.id.admin_return_book_input_name).apply { setText(name) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun pick(layout: Int, name: String) = unreturned {
        returns.findViewById<View>(layout).performClick()
        // The chosen layout opens a popup; the row with this name is clicked in the latest popup's
        // list.
        clickRow(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.popup_window_recycle_view), name)
    }

    /**
     * Thirty rounds of a 10 ms sleep plus a main-looper idle, about 300 ms, give replies from
     * other threads time to post back before the test ends.
     */
    private fun settle() = repeat(30) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun unreturnedBooksByReaderGroupClassNameAndAScannedReadersCard() {
        val all = serverReaders("api/consoleAdminUnReturned.php")
        assertEquals(all, unreturned { open() })
        assertEquals(listOf("张小明"), search("张小明"))
        assertEquals(all, search(""))
        // The staff option filters like the server's cid -1, and the next-level selector stays
        // hidden.
        assertEquals(serverReaders("api/consoleAdminUnReturned.php", "cid" to "-1"), pick(R.id.admin_return_book_search_class00_layout, "教职工"))
        assertEquals(View.GONE, returns.findViewById<View>(R.id.admin_return_book_search_class01_layout).visibility)
        // Choosing students reveals the grade selector, whose grade filters like cid 3. The class
        // selector then shows its first class, and picking the all-classes entry resets it.
        pick(R.id.admin_return_book_search_class00_layout, "学生")
        assertEquals(serverReaders("api/consoleAdminUnReturned.php", "cid" to "3"), pick(R.id.admin_return_book_search_class01_layout, "三年级"))
        assertEquals("1班", returns.findViewById<TextView>(R.id.admin_return_book_search_class02_view).text.toString())
        pick(R.id.admin_return_book_search_class02_layout, "全部班级")

        returns.findViewById<View>(R.id.admin_return_book_scan_view).performClick()
        // A scanned reader card narrows the list to the reader that card belongs to.
        scanInto(returns, "U00000013")
        idleUntil { names(R.id.admin_return_book_recycle_view) == listOf("张小明") }
        settle()
    }

    @Test
    fun scannedBooksAreReturnedLeaveTheUnreturnedListAndShowAmongTheReturnedOfTheDay() {
        // the second school's librarian, whose library the other tests leave alone
        librarian = "13800000006"
        sid = "2"
        // Only the lent copy's code is kept; it is the frame the scanner reads below.
        val (_, code) = lend("13800000015", 1009, librarian = librarian, sid = sid)
        assertTrue("何雨" in unreturned { open() })
        returns.findViewById<View>(R.id.admin_return_book_return_button).performClick()
        val scan = start(ScanReturnBookActivity::class.java, shadowOf(returns).nextStartedActivity)
        scan.findViewById<View>(R.id.scan_return_submit_button).performClick()
        // Submitting before any scan is refused with a prompt.
        assertEquals("请扫描图书二维码", ShadowToast.getTextOfLatestToast())
        // the scanner reads a frame, then a new one five seconds later
        for ((frame, shows) in listOf("ABC" to "此二维码无效", code to "", code to "此书已扫过")) {
            CameraManager.setFrame(qr(frame))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            if (shows.isEmpty()) idleUntil { scan.findViewById<TextView>(R.id.scan_return_total_book).text.toString() == "合计：1 本" }
            else idleUntil { ShadowToast.getTextOfLatestToast() == shows }
        }
        scan.findViewById<View>(R.id.scan_return_submit_button).performClick()
        idleUntil { scan.isFinishing }
        assertEquals("图书归还成功", ShadowToast.getTextOfLatestToast())
        // Going back reloads both lists. The nested waits return only after the unreturned reply
        // and then the returned reply have both arrived.
        AdminScanReturnedBookStore.instance.after("admin_scan_returned_book_action_request_success") { unreturned { back(returns) } }
        // the reader had no other book out: the list is empty and says so
        assertEquals(emptyList<String>(), serverReaders("api/consoleAdminUnReturned.php"))
        assertEquals(listOf("暂无待还书目哦~"), returns.findViewById<View>(R.id.admin_return_book_empty_layout).texts())

        val today = LocalDate.now()
        // Page 1 of the pager is the returned list.
        returns.findViewById<ViewPager>(R.id.admin_return_book_view_pager).currentItem = 1
        AdminScanReturnedBookStore.instance.after("admin_scan_returned_book_action_request_success") {
            returns.findViewById<View>(R.id.admin_returned_book_date1).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(today.year, today.monthValue - 1, today.dayOfMonth) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val sameDay = names(R.id.admin_returned_book_recycle_view)
        // Compared with the server's list for the same single-day range.
        assertEquals(serverReaders("api/consoleAdminAlreadyReturned.php", "date1" to "$today", "date2" to "$today"), sameDay)
        assertTrue("何雨" in sameDay)
    }
}
