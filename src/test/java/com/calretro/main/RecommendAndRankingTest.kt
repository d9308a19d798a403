/*
 * Drives the special-topic, recommended-book and book-ranking screens, each opened through
 * ReadingScreenTest.open so it is closed after the test. Robolectric only records a started
 * activity, so the test reads the recorded intent and opens the next screen with it itself, as
 * with the topic detail. The ranking test asks server for the same path and class that each tab
 * loads, so its expected names follow the server's data rather than a fixed list.
 */
package com.calretro.main

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.console.rows
import com.calretro.idleUntil
import com.calretro.main.fragment.RankingOfBookFragment
import com.calretro.main.ui.BookOfficialRecommendActivity
import com.calretro.main.ui.RankingOfBookActivity
import com.calretro.main.ui.SpecialRecommendActivity
import com.calretro.main.ui.SpecialRecommendDetailActivity
import com.calretro.my.clickRow
import com.calretro.my.row
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** S14 special topics, S15 ministry-recommended books, S16 book rankings: screens the host starts directly. */
class RecommendAndRankingTest : ReadingScreenTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Reads the text of the given view id from each row, in the order rows() gives them, so the
     * comparison also checks order.
     */
    private fun names(list: RecyclerView, id: Int) = list.rows().map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun aTopicShowsItsBooksAndABookOpensItsDetail() {
        signIn("13800000011")
        val topics = open(SpecialRecommendActivity::class.java)
        val list = topics.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        list.row(0).performClick()
        val started = shadowOf(topics).nextStartedActivity
        assertEquals("1", started.getStringExtra("specialId"))
        // The recorded intent carries specialId 1 into the detail screen opened here.
        val topic = open(SpecialRecommendDetailActivity::class.java, started)
        val books = topic.findViewById<LinearLayout>(R.id.special_recommend_detail_book_layout)
        idleUntil { books.childCount > 0 }
        // Expected are the two topic titles followed by the first text that texts finds in each
        // book row, so a row whose first TextView is not its title would not match.
        assertEquals(listOf("探索自然", "跟着书本认识自然", "星星去哪儿了", "身体里的小工厂", "海洋的秘密"),
            listOf(R.id.special_recommend_detail_title1, R.id.special_recommend_detail_title2).map { topic.findViewById<TextView>(it).text.toString() } +
                (0 until books.childCount).map { texts(books.getChildAt(it))[0] })
        books.getChildAt(0).performClick()
        assertEquals("1005", shadowOf(topic).nextStartedActivity.getStringExtra("bookId"))
    }

    @Test
    fun aTopicTheServerDoesNotHaveShowsItsMessage() {
        // Opens the detail directly, without signing in, with an id for which the server has no
        // topic.
        open(SpecialRecommendDetailActivity::class.java, Intent(app, SpecialRecommendDetailActivity::class.java).putExtra("specialId", "999"))
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("专题不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun officialBooksShowAndLoadingMoreStopsWhenTheServerHasNoMore() {
        val official = open(BookOfficialRecommendActivity::class.java)
        val list = official.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("星星去哪儿了", "身体里的小工厂", "古城的故事", "海洋的秘密"), names(list, R.id.official_recommend_book_title))
        assertEquals("教育部门推荐：小学低年级科普读物", list.row(0).findViewById<TextView>(R.id.official_recommend_book_result).text.toString())
        val refresh = official.findViewById<ViewGroup>(R.id.simple_smart_refresh_layout)
        assertTrue(texts(refresh).contains("没有更多数据了"))
        // The footer already says there is no more, so a pull up must leave the four items
        // unchanged. The wait on translationY lets any movement of the list finish before
        // counting.
        pull(refresh, down = false)
        idleUntil { list.translationY == 0f }
        assertEquals(4, list.adapter!!.itemCount)
        list.row(3).performClick()
        assertEquals("1011", shadowOf(official).nextStartedActivity.getStringExtra("bookId"))
    }

    @Test
    fun borrowAndCommentRankingsAndTheCategoryPopUp() {
        val rankings = open(RankingOfBookActivity::class.java)
        assertEquals(listOf("借阅榜", "热评榜"), texts(rankings.findViewById(R.id.simple_sliding_tab_layout)))
        // Sorting by the type argument makes the lower type the borrow tab and the higher one the
        // comment tab. Destructuring needs at least two RankingOfBookFragment instances.
        val (borrowed, commented) = rankings.supportFragmentManager.fragments.filterIsInstance<RankingOfBookFragment>()
            .sortedBy { it.arguments!!.getInt("type") }.map { it.view!! }
        fun View.list() = findViewById<RecyclerView>(R.id.ranking_of_book_recycle_view)
        fun View.label() = findViewById<TextView>(R.id.ranking_of_book_class)
        // Takes each entry's name from the server's list for that path and class. An empty class
        // is compared with the first load, whose label reads 全部.
        fun ranked(path: String, cls: String) = server(path, "class" to cls)["list"].asJsonArray.map { it.asJsonObject["name"].asString }
        idleUntil { borrowed.list().adapter!!.itemCount > 0 && commented.list().adapter!!.itemCount > 0 }
        assertEquals("图书借阅排行版", borrowed.findViewById<TextView>(R.id.ranking_of_book_title).text.toString())
        assertEquals(ranked("api/rankingBorrowing.php", ""), names(borrowed.list(), R.id.ranking_of_book_name))
        assertEquals(ranked("api/rankingComment.php", ""), names(commented.list(), R.id.ranking_of_book_name))
        // The fourth row shows its rank as the text 4, while in the first row the ranking image is
        // visible.
        assertEquals(listOf("全部", "4"), listOf(commented.label().text.toString(),
            commented.list().row(3).findViewById<TextView>(R.id.ranking_of_book_ranking_text).text.toString()))
        assertEquals(View.VISIBLE, commented.list().row(0).findViewById<View>(R.id.ranking_of_book_ranking_image).visibility)
        // the pop-up's category reloads the ranking with it
        commented.label().performClick()
        // The category pop-up is the application's latest popup window, and the row labelled 童话 is
        // chosen in its list.
        clickRow(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.popup_window_recycle_view), "童话")
        // The wait below passes only once the comment list equals the server's ranking for class
        // 2, the class the 童话 row is expected to send.
        val fairyTales = ranked("api/rankingComment.php", "2")
        idleUntil { names(commented.list(), R.id.ranking_of_book_name) == fairyTales }
        assertEquals(listOf("童话", 4), listOf(commented.label().text.toString(), fairyTales.size))
    }
}
