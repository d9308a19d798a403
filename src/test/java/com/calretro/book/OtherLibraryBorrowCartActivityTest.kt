/*
 * Tests the checkout screen for books from another library. `start` first works through
 * `ApiClient`: it puts the book in the reader's cart with `wareHouse` "3", finds that book's cart
 * row, asks for the checkout action on it and passes the returned ids as "cartsId". It then waits
 * for the list to show two children. The first test checks the fee, the total, the prefilled name
 * and the book row, edits the address and submits, then finds the book among the reader's unpaid
 * orders. The second blanks each required field in turn.
 */
package com.calretro.book

import android.content.Intent
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.app.net.ApiClient
import com.calretro.book.ui.OtherLibraryBorrowCartActivity
import com.calretro.idleUntil
import com.calretro.main.ReadingScreenTest
import com.calretro.my.signIn
import com.calretro.main.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.Arrays

class OtherLibraryBorrowCartActivityTest : ReadingScreenTest() {
    private val mobile = "13800000013"

    /** Puts the book in the cart from the central library and checks out: the cart hands its rows on as "cartsId". */
    private fun start(bookId: String): OtherLibraryBorrowCartActivity {
        signIn(mobile)
        val api = ApiClient.instance
        assertEquals("ok", api.putBookCart(mapOf("mobile" to mobile, "id" to bookId, "wareHouse" to "3")).execute().body()!!.state)
        val row = api.getBorrowCartInfo(mapOf("mobile" to mobile)).execute().body()!!.data.list
            .flatMap { it.list }.single { it.bid == bookId }
        val next = api.getBorrowCartAction(mapOf("mobile" to mobile, "id" to row.id)).execute().body()!!.data
        assertEquals("yes", next.next)
        val intent = Intent(RuntimeEnvironment.getApplication(), OtherLibraryBorrowCartActivity::class.java)
            .putExtra("cartsId", Arrays.toString(next.list))
        val activity = open(OtherLibraryBorrowCartActivity::class.java, intent)
        val list = activity.findViewById<RecyclerView>(R.id.other_library_recycle_view)
        // The book row is read later as child 1, so a count of 2 means both the first child and
        // the book row are bound.
        idleUntil { list.childCount == 2 }
        return activity
    }

    private fun field(activity: OtherLibraryBorrowCartActivity, id: Int) = activity.findViewById<EditText>(id)

    @Test
    fun anOrderWithTheEditedAddressIsCreatedAndHandedToWeChatUnpaid() {
        val activity = start("1010")
        assertEquals("运费:￥10.00", activity.findViewById<TextView>(R.id.other_library_borrow_cart_fee).text.toString())
        assertEquals("￥10.00", activity.findViewById<TextView>(R.id.other_library_borrow_cart_total_money).text.toString())
        assertEquals("陈刚", field(activity, R.id.other_library_item_input_name).text.toString())
        val books = activity.findViewById<RecyclerView>(R.id.other_library_recycle_view).getChildAt(1)
        assertTrue(texts(books).contains("风筝飞呀飞"))

        field(activity, R.id.other_library_item_address_detail).setText("清河市文华大道8号")
        activity.findViewById<TextView>(R.id.other_library_borrow_cart_button).performClick()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // No payment is followed. The test waits for the "payFinish" value in the default shared
        // preferences to reach 2, then confirms on the server that the order exists unpaid.
        idleUntil { prefs.getInt("payFinish", 0) == 2 }
        val unpaid = ApiClient.instance.getWaitPayOrder(mapOf("mobile" to mobile)).execute().body()!!.data
        assertTrue(unpaid.any { it.bookName == "风筝飞呀飞" })
    }

    @Test
    fun anEmptyNamePhoneOrAddressIsNotSent() {
        val activity = start("1006")
        val button = activity.findViewById<TextView>(R.id.other_library_borrow_cart_button)
        for ((id, message) in listOf(R.id.other_library_item_input_name to "请填写收货人姓名",
                R.id.other_library_item_input_phone to "请填写联系人电话", R.id.other_library_item_address_detail to "请填写详细地址")) {
            // Each field's text is saved and put back after its check, so each pass has only one
            // blank field and the toast must name that one.
            val kept = field(activity, id).text.toString()
            field(activity, id).setText(" ")
            button.performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            field(activity, id).setText(kept)
        }
    }
}
