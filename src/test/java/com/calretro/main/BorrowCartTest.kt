/*
 * Seeds the cart by posting book and library pairs to the cart input path, opens the borrow tab
 * and waits on BorrowCartStore events named for each outcome. The books helper flattens each group
 * row's book layout into views keyed by book name, so lookups work across groups; with associateBy
 * a repeated name keeps only its last view. The checkout label counts the selected books. The
 * tests cover checking out to the other-library order and then to pick-up, deleting down to zero,
 * and the empty-selection and no-deposit branches.
 */
package com.calretro.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.ScanAndPhotoSteps.post
import com.calretro.book.ui.OtherLibraryBorrowCartActivity
import com.calretro.console.rows
import com.calretro.idleUntil
import com.calretro.main.store.BorrowCartStore
import com.calretro.main.ui.MainActivity
import com.calretro.my.ScreenTest
import com.calretro.my.freshParent
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** S11 the borrow cart: select, delete, and the three outcomes of checking out. */
class BorrowCartTest : ScreenTest() {
    /**
     * Each pair is book id then library id, posted as the "id" and "wareHouse" fields.
     */
    private fun putInCart(mobile: String, vararg books: Pair<Int, Int>) = books.forEach { (book, library) ->
        post("api/cart/input.php", mapOf("mobile" to mobile, "id" to "$book", "wareHouse" to "$library"))
    }

    /**
     * Store.after builds its Events watcher before it runs the action, then awaits the named
     * event, so the awaited event may come from the action itself.
     */
    private fun cart(event: String, action: () -> Unit) = BorrowCartStore.instance.after(event, action)

    /** The cart's book views by book name. */
    private fun MainActivity.books() = findViewById<RecyclerView>(R.id.borrow_cart_recycle_view).rows()
        .flatMap { row -> row.findViewById<ViewGroup>(R.id.borrow_cart_item_book_layout).let { g -> (0 until g.childCount).map { g.getChildAt(it) } } }
        .associateBy { it.findViewById<TextView>(R.id.borrow_cart_book_item_name).text.toString() }

    /**
     * The checkout button's label carries the selected count, for example 结算（3） when three books
     * are ticked.
     */
    private fun MainActivity.button() = findViewById<TextView>(R.id.borrow_cart_button)

    @Test
    fun selectDeleteAndCheckOutToAnotherLibrarysOrderAndToBooksToPickUp() {
        // a parent of the second school, whose library the other tests leave alone
        val mobile = "13800000015"
        signIn(mobile)
        putInCart(mobile, 1002 to 2, 1008 to 2, 1011 to 3)
        val main = startMain()
        cart("borrow_cart_action_request_success") { main.tab(2) }
        assertTrue(main.books().keys.containsAll(listOf("月亮船", "大河边的村庄", "海洋的秘密")))
        // The label starts at the number of every book view in every group, so every book starts
        // ticked.
        val all = main.books().size
        assertEquals("结算（$all）", main.button().text.toString())
        // Unticking one book lowers the label by one, for example from 3 to 2.
        main.books().getValue("大河边的村庄").findViewById<View>(R.id.borrow_cart_book_item_check_box).performClick()
        assertEquals("结算（${all - 1}）", main.button().text.toString())
        // Flattens the server's groups into their nested book lists to get the cart id of the
        // library-3 book. The order intent's cartsId must contain that id.
        val central = server("api/cart/list.php", "mobile" to mobile)["list"].asJsonArray.flatMap { it.asJsonObject["list"].asJsonArray }
            .map { it.asJsonObject }.first { it["name"].asString == "海洋的秘密" }["id"].asString
        // The next_yes event is the branch that starts the other-library order screen instead of
        // finishing the checkout.
        cart("borrow_cart_action_request_success_next_yes") { main.button().performClick() }
        val order = shadowOf(main).nextStartedActivity
        assertEquals(OtherLibraryBorrowCartActivity::class.java.name, order.component!!.className)
        assertTrue(order.getStringExtra("cartsId")!!.contains(central))

        start(OtherLibraryBorrowCartActivity::class.java, order)
        // Going back reloads the cart. Only the ticked library-2 book has left it; the unticked
        // one and the library-3 one remain.
        cart("borrow_cart_action_request_success") { back(main) }
        assertTrue(main.books().keys.containsAll(listOf("大河边的村庄", "海洋的秘密")) && "月亮船" !in main.books())
        main.books().getValue("海洋的秘密").findViewById<View>(R.id.borrow_cart_book_item_delete).performClick()
        // Deletion needs the confirm dialog, and the cart reloads after it.
        cart("borrow_cart_action_request_success") { confirm("是否删除这本书？") }
        assertTrue("大河边的村庄" in main.books() && "海洋的秘密" !in main.books())
        // The next_no event is the branch that shows the success dialog; its confirm then leads to
        // the pick-up screen.
        cart("borrow_cart_action_request_success_next_no") { main.button().performClick() }
        confirm("借阅成功")
        // The pick-up screen starts only after the confirm is handled, so the test waits for a
        // started activity before reading its name.
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("WaitTakeActivity", main.opened())
    }

    @Test
    fun deletingTheLastBookLeavesNothingToCheckOut() {
        // freshParent supplies its own account, so this cart holds only the one book posted below.
        val mobile = freshParent("林一")
        putInCart(mobile, 1003 to 1)
        val main = startMain()
        cart("borrow_cart_action_request_success") { main.tab(2) }
        assertEquals("结算（1）", main.button().text.toString())
        main.books().values.single().findViewById<View>(R.id.borrow_cart_book_item_delete).performClick()
        cart("borrow_cart_action_request_success") { confirm("是否删除这本书？") }
        // Deleting the only book leaves the label at zero.
        assertEquals("结算（0）", main.button().text.toString())
    }

    @Test
    fun checkingOutWithNothingPickedIsRefusedAndWithNoDepositOpensTheWallet() {
        signIn("13800000012")
        putInCart("13800000012", 1003 to 1)
        val main = startMain()
        cart("borrow_cart_action_request_success") { main.tab(2) }
        val groups = main.findViewById<RecyclerView>(R.id.borrow_cart_recycle_view)
        // Unticking each group's user box deselects all its books, so checkout is refused with a
        // toast and no store event is awaited.
        groups.rows().forEach { it.findViewById<View>(R.id.borrow_cart_item_user_check_box).performClick() }
        main.button().performClick()
        assertEquals("请选择要借阅的图书", ShadowToast.getTextOfLatestToast())
        // Reticking the first group selects its book again, and checkout then takes the
        // money_empty branch. Its dialog's confirm opens the wallet.
        groups.rows()[0].findViewById<View>(R.id.borrow_cart_item_user_check_box).performClick()
        cart("borrow_cart_action_request_success_money_empty") { main.button().performClick() }
        confirm("押金不足，请充值")
        assertEquals("WalletActivity", main.opened())
    }
}
