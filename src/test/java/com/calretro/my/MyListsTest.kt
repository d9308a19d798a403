/*
 * Checks the paged my-tab lists against the server's own data. For favourites and reviews, the
 * first page is read through server() and its book names are compared in order with the rows.
 * Clicking the first row must then start a screen with that book's id as "bookId". The
 * reading-history test builds its own history for a fresh user and checks paging: 10 rows, then 12
 * after a pull-up, then the end-of-data footer text.
 */
package com.calretro.my

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.ScanAndPhotoSteps.post
import com.calretro.console.rows
import com.calretro.console.texts
import com.calretro.idleUntil
import com.calretro.main.pull
import com.calretro.main.server
import com.calretro.my.ui.MyCommentsActivity
import com.calretro.my.ui.MyFavActivity
import com.calretro.my.ui.MyHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** M20 favourites, M21 reading history, M22 my reviews: paged lists whose rows open the book. */
class MyListsTest : ScreenTest() {
    /** The first page the server has for this list: (book name, book id) of each row. */
    private fun firstPage(path: String, mobile: String) = server(path, "mobile" to mobile, "page" to "1")["list"].asJsonArray
        .map { it.asJsonObject["book"].asJsonObject }.map { it["name"].asString to it["id"].asString }

    /**
     * name is the view id holding a row's book name and click is the view whose click opens the
     * book. The expected page is read for the same mobile the caller signed in, before the screen
     * starts.
     */
    private fun <A : Activity> showsThenOpens(screen: Class<A>, path: String, name: Int, click: Int) {
        val expected = firstPage(path, "13800000011")
        val activity = start(screen)
        val list = activity.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        // Rows arrive asynchronously; waiting for the adapter to reach the server's page size
        // keeps the name comparison from running on a partial list.
        idleUntil { list.adapter!!.itemCount == expected.size }
        assertEquals(expected.map { it.first }, list.rows().map { it.findViewById<TextView>(name).text.toString() })
        list.rows()[0].findViewById<View>(click).performClick()
        assertEquals(expected[0].second, shadowOf(activity).nextStartedActivity.getStringExtra("bookId"))
    }

    @Test
    fun favouritesAndReviewsShowTheServersRowsAndARowOpensItsBook() {
        // The signed-in mobile matches the one showsThenOpens queries, so the screen and server()
        // see the same user.
        signIn("13800000011")
        showsThenOpens(MyFavActivity::class.java, "api/myFavoritesList.php", R.id.my_fav_item_book_name, R.id.my_fav_item_view)
        showsThenOpens(MyCommentsActivity::class.java, "api/myCommentList.php", R.id.my_comments_item_book_name, R.id.my_comments_item_book_layout)
    }

    @Test
    fun theReadingHistoryLoadsMorePagesUntilTheServerHasNoMore() {
        val mobile = freshUser()
        // Twelve detail requests for books 1001 to 1012 are expected to leave twelve history
        // entries, two more than the first page of 10 shows.
        for (book in 1001..1012) post("api/ware/detail.php", mapOf("mobile" to mobile, "id" to "$book"))
        val history = start(MyHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        idleUntil { list.adapter!!.itemCount == 10 }
        // down = false pulls up, which asks for the next page; 10 + 2 gives the 12 awaited below.
        pull(history.findViewById<ViewGroup>(R.id.simple_smart_refresh_layout), down = false)
        idleUntil { list.adapter!!.itemCount == 12 }
        // The footer text is checked once the server has no rows left to give.
        assertTrue(history.findViewById<View>(R.id.simple_smart_refresh_layout).texts().contains("没有更多数据了"))
        // History rows use the favourites item layout, so the click target is my_fav_item_view.
        list.rows()[0].findViewById<View>(R.id.my_fav_item_view).performClick()
        assertEquals(firstPage("api/myReadList.php", mobile)[0].second, shadowOf(history).nextStartedActivity.getStringExtra("bookId"))
    }
}
