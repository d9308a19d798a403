/*
 * Shows a key-value row; both the borrow-info and the damage variants funnel into setDamageData,
 * which writes title and content into two TextViews.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.BookBorrowLogExtraInfo

/**
 * 借阅详情的一行：左边名称，右边内容（借阅信息或损坏情况）
 */
class BookBorrowLogItemView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Both constructors inflate the same layout into this view.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.book_borrow_log_item_view_layout, this)
    }

    fun setInfoData(info: BookBorrowLogExtraInfo) {
        // The fields map directly: key becomes the title and values the content.
        setDamageData(info.key, info.values)
    }

    fun setDamageData(title: String, content: String) {
        findViewById<TextView>(R.id.book_borrow_log_item_key).text = title
        findViewById<TextView>(R.id.book_borrow_log_item_value).text = content
    }
}
