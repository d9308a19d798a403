/*
 * Tests the book store tab of the main screen, and the links from a book's detail into it. books()
 * runs an action through the store's after helper on the find-success event and then reads the
 * titles from the store list; pick and search are actions built on it. In the first test each
 * filter stays in force for the steps after it, so the counts depend on that order, and the
 * filters are reset before searching. The second test sends three links from detail screens into
 * one main screen without signing in.
 */
package com.calretro.main

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.book.ui.BookDetailActivity
import com.calretro.console.rows
import com.calretro.console.texts
import com.calretro.idleUntil
import com.calretro.main.store.BookStoreStore
import com.calretro.main.ui.MainActivity
import com.calretro.my.ScreenTest
import com.calretro.my.clickRow
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** S10 the book store, and B1's links into it. */
class BookStoreTest : ScreenTest() {
    /** The books the store lists once its answer to what the action asked for has come. */
    private fun MainActivity.books(action: () -> Unit): List<String> {
        BookStoreStore.instance.after("find_book_action_request_success", action)
        return findViewById<RecyclerView>(R.id.book_store_search_recycle_view).rows()
            .map { it.findViewById<TextView>(R.id.home_recommend_book_title).text.toString() }
    }

    /**
     * Opens the selector's popup and clicks the row with that name; the list is read after the
     * store's reload.
     */
    private fun MainActivity.pick(selector: Int, name: String) = books {
        findViewById<View>(selector).performClick()
        clickRow(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.simple_smart_recycle_view), name)
    }

    private fun MainActivity.search(key: String) = books {
        findViewById<EditText>(R.id.book_store_search_input_view).apply { setText(key) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun theStorePagesFiltersBySelectorsAndSearchAndARowOpensTheBook() {
        signIn("13800000011")
        val main = startMain()
        // Opening tab 1 loads the first page of 10 books.
        assertEquals(10, main.books { main.tab(1) }.size)
        val refresh = main.findViewById<ViewGroup>(R.id.book_store_search_refresh_layout)
        // Pulling up loads the next page, bringing the list to 12; pulling down reloads it back to
        // the first page of 10.
        assertEquals(12, main.books { pull(refresh, down = false) }.size)
        assertEquals(10, main.books { pull(refresh, down = true) }.size)
        assertEquals(4, main.pick(R.id.book_store_selector_layout01, "童话").size)
        // The age filter narrows the category filter already chosen, leaving a single book.
        assertEquals(listOf("勇敢的小船长"), main.pick(R.id.book_store_selector_layout02, "9-12岁"))
        assertEquals(listOf("童话", "9-12岁"), listOf(R.id.book_store_selector_value01, R.id.book_store_selector_value02)
            .map { main.findViewById<TextView>(it).text.toString() })
        // Choosing a library keeps the category and age filters, so the same single book remains.
        assertEquals(listOf("勇敢的小船长"), main.pick(R.id.book_store_selector_layout00, "清河市少儿图书总馆"))
        main.findViewById<RecyclerView>(R.id.book_store_search_recycle_view).rows()[0].performClick()
        // The row's intent carries the book id and the store id as String extras.
        shadowOf(main).nextStartedActivity.let { assertEquals(listOf("1012", "3"), listOf(it.getStringExtra("bookId"), it.getStringExtra("storeId"))) }
        // Both filters are reset to their "all" choices before searching, so the search runs over
        // every book.
        main.pick(R.id.book_store_selector_layout01, "全部分类")
        main.pick(R.id.book_store_selector_layout02, "全部年龄")
        assertEquals(listOf("星星去哪儿了"), main.search("星星"))
        assertEquals(emptyList<String>(), main.search("没有这本书"))
        // A search with no match shows the empty layout and its hint.
        assertEquals(listOf("暂无书目~"), main.findViewById<View>(R.id.book_store_empty_layout).texts())
    }

    @Test
    fun theBooksPublisherAuthorAndCategoryOpenTheStoreFilteredAlsoOnTheFirstVisit() {
        // No sign-in here; the links are expected to filter the store on the main screen's first
        // visit as well.
        val main = startMain()
        // One expected list per link: the publisher, the first author and the first category of
        // the same book.
        val expected = listOf(listOf("小熊的森林", "月亮船", "古城的故事", "大河边的村庄", "小蚂蚁搬家", "勇敢的小船长"),
            listOf("小熊的森林", "会说话的石头", "小蚂蚁搬家", "勇敢的小船长"), listOf("小熊的森林", "月亮船", "小蚂蚁搬家"))
        for (i in 0..2) {
            // A new detail screen for the same book is started for each link.
            val detail = start(BookDetailActivity::class.java, Intent(app, BookDetailActivity::class.java).putExtra("bookId", "1001"))
            idleUntil { detail.findViewById<View>(R.id.detail_book_root_layout).visibility == View.VISIBLE }
            when (i) {
                0 -> detail.findViewById<View>(R.id.detail_book_publish_house)
                1 -> detail.findViewById<ViewGroup>(R.id.detail_book_author_layout).getChildAt(0)
                else -> detail.findViewById<ViewGroup>(R.id.detail_book_category_layout).getChildAt(0)
            }.performClick()
            val link = shadowOf(detail).nextStartedActivity
            // MainActivity is singleTask: the link comes to the main screen below as a new Intent
            assertEquals(expected[i], main.books {
                // The link is handed to the running main screen by calling its onNewIntent through
                // reflection, inside back(main).
                back(main) { ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent", ClassParameter.from(Intent::class.java, link)) }
            })
        }
    }
}
