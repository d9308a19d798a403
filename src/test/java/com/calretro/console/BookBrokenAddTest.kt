/*
 * Tests for recording book damage cover a copy lent to a reader and found by scanning its code, a
 * book found by search for the school's own damage, the refusals for a missing reason or count,
 * choosing another book, and an unknown code. The librarian of sid 1 is signed in before each
 * test; afterwards the camera frame is cleared and `closeAll` runs. Success is confirmed through
 * `nextLoad`, which fetches the damage list through the app's own action creator and store.
 */
package com.calretro.console

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.calretro.AppTest
import com.calretro.Events
import com.calretro.R
import com.calretro.ScanAndPhotoSteps.closeAll
import com.calretro.ScanAndPhotoSteps.start
import com.calretro.ScanAndPhotoSteps.pickPhotoFromGallery
import com.calretro.ScanAndPhotoSteps.post
import com.calretro.ScanAndPhotoSteps.qr
import com.calretro.my.signIn
import com.calretro.app.flux.Dispatcher
import com.calretro.app.flux.Store
import com.calretro.app.net.AppActionCreator
import com.calretro.common.views.AddImageView
import com.calretro.common.views.cardview.CardView
import com.calretro.console.store.AdminBreakByPersonStore
import com.calretro.console.store.AdminBreakBySchoolStore
import com.calretro.console.ui.AdminBookBrokenAddActivity
import com.calretro.console.ui.AdminBookBrokenSearchActivity
import com.calretro.idleUntil
import com.calretro.my.ui.ScanActivity
import com.uuzuche.lib_zxing.camera.CameraManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** A15 a reader's damage from a scanned book and A18 the school's damage of a searched book (librarian of sid 1). */
class BookBrokenAddTest : AppTest() {
    /**
     * Read afresh on each use rather than held in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val librarian = "13800000002"

    @Before
    fun signInLibrarian() {
        signIn(librarian)
    }

    @After
    fun close() {
        CameraManager.setFrame(null)
        closeAll()
    }

    private fun add(intent: Intent) = start(AdminBookBrokenAddActivity::class.java, intent)

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Taps the reason view to open its dialog and clicks the item at this index; index 1 shows the
     * missing-pages reason, as checked below.
     */
    private fun pickReason(activity: Activity, index: Int) {
        activity.findViewById<TextView>(R.id.admin_add_break_result_view).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
    }

    private fun submit(activity: Activity) = activity.findViewById<CardView>(R.id.admin_add_break_submit_button).performClick()

    /** The next load of a damage list, through the app's own request and store. */
    private fun <S : Store> nextLoad(store: S, type: String, load: (Map<String, String>) -> Unit): S {
        Dispatcher.instance.register(store)
        val events = Events(store)
        // Both loads post the librarian and sid 1.
        load(mapOf("mobile" to librarian, "sid" to "1"))
        events.await(type)
        Dispatcher.instance.unRegister(store)
        return store
    }

    @Test
    fun aScannedBooksDamageIsRecordedWithAPhoto() {
        // a copy of our own lent to the librarian: borrowed from the cart, then handed out by its code
        post("api/cart/input.php", mapOf("mobile" to librarian, "id" to "1007"))
        // The cart item's id is taken from the raw reply: the first quoted-digit id whose object
        // also has bid 1007 before a closing brace. This assumes id precedes bid and uses the
        // reply's spacing.
        val cartId = Regex("\"id\": \"(\\d+)\"[^}]*\"bid\": \"1007\"").find(post("api/cart/list.php", mapOf("mobile" to librarian)))!!.groupValues[1]
        post("api/cartConfirm.php", mapOf("mobile" to librarian, "id" to cartId))
        // The issuance call hands the copy, by its code, to uid 2, whose name the damage screen
        // then shows.
        post("api/consoleAdminUnClaimedSchoolIssuanceDo_v2.php", mapOf("mobile" to librarian, "sid" to "1", "uid" to "2",
            "list" to """[{"id":"","code":"B1007-03"}]"""))

        CameraManager.setFrame(qr("B1007-03"))
        // The scan type selects the damage flow; once the frame's code is read, the scanner
        // finishes and records an intent for the damage screen.
        val scanIntent = Intent(app, ScanActivity::class.java).putExtra("scanType", "addBreakBook").putExtra("sid", "1")
        val scan = start(ScanActivity::class.java, scanIntent)
        idleUntil { scan.isFinishing }
        val next = shadowOf(scan).nextStartedActivity
        assertEquals(AdminBookBrokenAddActivity::class.java.name, next.component!!.className)

        val activity = add(next)
        // The reader and book names come from the scanned code's lookup, so the test waits for
        // them.
        idleUntil { text(activity, R.id.admin_add_break_user_name) == "李静" }
        assertEquals("古城的故事", text(activity, R.id.admin_add_break_book_name))
        pickReason(activity, 0)
        activity.findViewById<EditText>(R.id.admin_add_break_cause_input).setText("封面被撕破")
        val photos = activity.findViewById<AddImageView>(R.id.admin_add_break_book_view)
        pickPhotoFromGallery(activity, photos)
        idleUntil { photos.getImagePaths().isNotEmpty() }
        // The picked photo is stored under the app's files directory with the damagePic- prefix.
        assertTrue(photos.getImagePaths()[0].contains("/files/damagePic-"))
        submit(activity)
        idleUntil { activity.isFinishing }
        assertEquals("报损处理成功", ShadowToast.getTextOfLatestToast())

        val list = nextLoad(AdminBreakByPersonStore.instance, "admin_break_by_person_action_request_success") {
            AppActionCreator.instance.getAdminBreakByPersonList(it)
        }.data!!.data.list
        assertTrue(list.any { it.user.name == "李静" && it.book.any { b -> b.name == "古城的故事" } })
    }

    @Test
    fun aSearchedBooksSchoolDamageIsRecorded() {
        // With no code extra, the book is chosen through the search screen.
        val activity = add(Intent(app, AdminBookBrokenAddActivity::class.java).putExtra("sid", "1"))
        activity.findViewById<TextView>(R.id.admin_add_break_book_name).performClick()
        val searchIntent = shadowOf(activity).nextStartedActivity
        val search = start(AdminBookBrokenSearchActivity::class.java, searchIntent)
        val input = search.findViewById<EditText>(R.id.admin_search_book_name_edit_view)
        input.setText("海洋")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<RecyclerView>(R.id.admin_search_book_recycle_view)
        idleUntil { results.childCount == 1 }
        results.getChildAt(0).findViewById<TextView>(R.id.search_book_item_button).performClick()
        assertTrue(search.isFinishing)
        // Robolectric does not hand a finished activity's result back on its own, so the search
        // screen's code and intent are passed to the damage screen explicitly.
        shadowOf(activity).receiveResult(searchIntent, shadowOf(search).resultCode, shadowOf(search).resultIntent)

        idleUntil { text(activity, R.id.admin_add_break_book_name) == "海洋的秘密" }
        pickReason(activity, 1)
        assertEquals("缺页", text(activity, R.id.admin_add_break_result_view))
        // The school damage needs a count; the last test shows a missing count is refused.
        activity.findViewById<EditText>(R.id.admin_add_break_count).setText("1")
        submit(activity)
        idleUntil { activity.isFinishing }
        assertEquals("报损处理成功", ShadowToast.getTextOfLatestToast())

        val list = nextLoad(AdminBreakBySchoolStore.instance, "admin_break_by_school_action_request_success") {
            AppActionCreator.instance.getAdminBreakBySchoolList(it)
        }.data!!.data.list
        assertTrue(list.any { it.name == "海洋的秘密" })
    }

    @Test
    fun aMissingReasonOrCountIsRefused() {
        val activity = add(Intent(app, AdminBookBrokenAddActivity::class.java).putExtra("sid", "1"))
        // Submitting with nothing filled reports the reason first, so the reason is checked before
        // the count.
        submit(activity)
        assertEquals("请选择图书破损原因", ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.admin_add_break_book_name).performClick()
        // A result carrying a bookId stands in for the search screen and selects that book
        // directly.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("bookId", "1004"))
        idleUntil { text(activity, R.id.admin_add_break_book_name) == "会说话的石头" }
        pickReason(activity, 0)
        submit(activity)
        assertEquals("请填写图书损坏数量", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pickingAnotherBookShowsThatBook() {
        val activity = add(Intent(app, AdminBookBrokenAddActivity::class.java).putExtra("sid", "1"))
        // The second pick replaces the first book's name, so a later result overrides an earlier
        // one.
        for ((id, name) in listOf("1004" to "会说话的石头", "1012" to "勇敢的小船长")) {
            activity.findViewById<TextView>(R.id.admin_add_break_book_name).performClick()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("bookId", id))
            idleUntil { text(activity, R.id.admin_add_break_book_name) == name }
        }
    }

    @Test
    fun theServersMessageForAnUnknownCodeIsShown() {
        // The server's error message for the code is shown as a toast, with the code embedded.
        add(Intent(app, AdminBookBrokenAddActivity::class.java).putExtra("code", "X0000-00").putExtra("sid", "1"))
        idleUntil { ShadowToast.getTextOfLatestToast() == "条码X0000-00不存在" }
    }
}
