/*
 * Opens the education list and waits for its three rows, then checks the third row's title and
 * that tapping it starts the detail screen. That intent opens the detail, whose title, source,
 * date length and content blocks are then read. Each block is an EducationDetailItemView holding
 * several children, exactly one of them visible. Which child is visible tells a text block from a
 * picture block. A second test opens the detail for id 999 and expects the server's not-found
 * toast.
 */
package com.calretro.main

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.common.views.EducationDetailItemView
import com.calretro.idleUntil
import com.calretro.main.ui.EducationActivity
import com.calretro.main.ui.EducationDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class EducationActivityTest : ReadingScreenTest() {
    @Test
    fun aRowOpensItsArticleWithTitleAuthorDateAndContentBlocks() {
        val articles = open(EducationActivity::class.java)
        val list = articles.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(3, list.adapter!!.itemCount)
        // findViewHolderForAdapterPosition gives null for a row not laid out, so the !! fails if
        // the third row is off screen.
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("如何陪孩子读绘本", row.findViewById<TextView>(R.id.education_item_title).text.toString())
        row.performClick()
        val started = shadowOf(articles).nextStartedActivity
        assertEquals(EducationDetailActivity::class.java.name, started.component!!.className)

        val detail = open(EducationDetailActivity::class.java, started)
        val blocks = detail.findViewById<LinearLayout>(R.id.education_detail_container_layout)
        idleUntil { blocks.childCount > 0 }
        assertEquals("如何陪孩子读绘本", detail.findViewById<TextView>(R.id.education_detail_title).text.toString())
        assertEquals("文章来源：阅读推广员", detail.findViewById<TextView>(R.id.education_detail_source).text.toString())
        // Only the length is compared, so any ten-character date passes.
        assertEquals(10, detail.findViewById<TextView>(R.id.education_detail_date).text.length)
        // text, picture, text
        val shown = (0 until 3).map { blocks.getChildAt(it) as EducationDetailItemView }
            .map { block -> (0 until block.childCount).map { block.getChildAt(it) }.single { it.visibility == View.VISIBLE } }
        assertEquals("亲子共读时，先让孩子看图说话。", (shown[0] as TextView).text.toString())
        assertEquals(true, shown[1] is ImageView)
        assertEquals("读完后可以一起复述故事。", (shown[2] as TextView).text.toString())
    }

    @Test
    fun anArticleTheServerDoesNotHaveShowsItsMessage() {
        // The id extra is read by the detail screen as the article to load; here the server has no
        // such article.
        val intent = Intent(RuntimeEnvironment.getApplication(), EducationDetailActivity::class.java).putExtra("id", "999")
        open(EducationDetailActivity::class.java, intent)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast())
    }
}
