package com.calretro.main

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.idleUntil
import com.calretro.main.ui.NoticeActivity
import com.calretro.my.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NoticeActivityTest : ReadingScreenTest() {
    @Test
    fun noticesOfTheSchoolShowAndLoadingMoreStopsWhenTheServerHasNoMore() {
        signIn("13800000001")
        val activity = open(NoticeActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        // two notices for every school and one of school 1, newest first
        assertEquals(3, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("读书节活动通知", first.findViewById<TextView>(R.id.notice_item_title).text.toString())
        assertEquals("本月将举办读书节，欢迎提交读书笔记。", first.findViewById<TextView>(R.id.notice_item_desc).text.toString())
        // the one page said there is no more: the footer says so and a pull up loads nothing
        val refresh = activity.findViewById<ViewGroup>(R.id.simple_smart_refresh_layout)
        assertTrue(texts(refresh).contains("没有更多数据了"))
        pull(refresh, down = false)
        assertEquals(0f, list.translationY)
        // a pull down loads page one again in place of the list
        pull(refresh, down = true)
        assertTrue(list.translationY > 0)
        idleUntil { list.translationY == 0f }
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(texts(refresh).contains("没有更多数据了"))
    }
}
