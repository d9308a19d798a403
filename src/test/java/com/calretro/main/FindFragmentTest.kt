/*
 * Hosts FindFragment in a bare FragmentActivity and waits for its feed list to fill, then checks
 * paging, favourite and like taps, and the sign-in and verification gates. The first test posts
 * five fresh comments so the newest leads page one, then compares the list with the server's
 * page-two answer and its more flag. A pull down reloads and shows the counts kept by the server.
 * The second test taps the icons signed out, then signed in without verification.
 */
package com.calretro.main

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calretro.R
import com.calretro.ScanAndPhotoSteps.post
import com.calretro.idleUntil
import com.calretro.main.fragment.FindFragment
import com.calretro.my.freshParent
import com.calretro.my.row
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** S13 the find feed, hosted as the app would host the fragment. */
class FindFragmentTest : ReadingScreenTest() {
    /**
     * commitNow attaches the fragment at once, so its view exists when single() reads it on the
     * next line.
     */
    private fun feed(): Pair<FragmentActivity, View> {
        val host = open(FragmentActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FindFragment()).commitNow()
        val view = host.supportFragmentManager.fragments.single().view!!
        idleUntil { view.findViewById<RecyclerView>(R.id.find_recycle_view).adapter!!.itemCount > 0 }
        return host to view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theFeedPagesAndARowsFavouriteAndLikeChangeItsCounts() {
        val mobile = freshParent("林一")
        // The nanoTime suffix makes each comment text unique, so earlier runs' comments cannot
        // match row 0.
        val mine = (1..5).map { "第${it}条 ${System.nanoTime()}" }
        mine.forEach { post("api/bookCommentSave.php", mapOf("mobile" to mobile, "id" to "1012", "info" to it)) }
        val (_, view) = feed()
        val list = view.findViewById<RecyclerView>(R.id.find_recycle_view)
        // Page one holds ten rows, and row 0 is the comment posted last.
        assertEquals(10, list.adapter!!.itemCount)
        val row = list.row(0)
        assertEquals(listOf(mine.last(), "勇敢的小船长"), listOf(row.text(R.id.find_item_content_view), row.text(R.id.find_item_book_name)))
        // a pull up brings page two; the footer tells when the server has no more
        val second = server("api/find.php", "page" to "2")
        pull(view.findViewById(R.id.find_refresh_layout), down = false)
        idleUntil { list.adapter!!.itemCount > 10 }
        assertEquals(10 + second["list"].asJsonArray.size(), list.adapter!!.itemCount)
        // The no-more footer must show exactly when the server's more flag is "0".
        assertEquals(second["more"].asString == "0", texts(view).contains("没有更多数据了"))
        // favourite the book and like the comment of the first row
        val favs = row.text(R.id.find_item_fav_count).toInt()
        list.row(0).findViewById<View>(R.id.find_item_fav_image).performClick()
        idleUntil { list.row(0).text(R.id.find_item_fav_count) == "${favs + 1}" }
        list.row(0).findViewById<View>(R.id.find_item_good_image).performClick()
        // The comment is new, so its like count goes from 0 to 1.
        idleUntil { list.row(0).text(R.id.find_item_good_count) == "1" }
        // createdFromResId gives the resource each icon was built from; both must now be the
        // pressed icons.
        fun shown(id: Int) = shadowOf(list.row(0).findViewById<ImageView>(id).drawable).createdFromResId
        assertEquals(listOf(R.drawable.faxian_shoucang_pre, R.drawable.icon_dianzan_pre), listOf(shown(R.id.find_item_fav_image), shown(R.id.find_item_good_image)))
        // the next load shows both
        pull(view.findViewById(R.id.find_refresh_layout), down = true)
        idleUntil { list.adapter!!.itemCount == 10 }
        assertEquals(listOf("${favs + 1}", "1"), listOf(list.row(0).text(R.id.find_item_fav_count), list.row(0).text(R.id.find_item_good_count)))
    }

    @Test
    fun signedOutGoesToSignInAndAnUnverifiedLikeOrFavouriteGetsTheServersMessage() {
        // Signed out, each icon starts the sign-in screen. After signIn the feed is not reopened,
        // so the same row is tapped again.
        val (host, view) = feed()
        val row = view.findViewById<RecyclerView>(R.id.find_recycle_view).row(0)
        row.findViewById<View>(R.id.find_item_fav_image).performClick()
        assertEquals("LoginActivity", host.opened())
        row.findViewById<View>(R.id.find_item_good_image).performClick()
        assertEquals("LoginActivity", host.opened())
        signIn("13800000020")
        listOf(R.id.find_item_good_image, R.id.find_item_fav_image).forEach {
            // Resetting clears the previous toast, so the wait sees the new message and not the
            // one from the other icon.
            ShadowToast.reset()
            row.findViewById<View>(it).performClick()
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast())
            assertEquals("VerifyNewActivity", host.opened())
        }
    }
}
