/*
 * Shows one entry in a book's borrow log, namely an icon for the entry type, the time, the action
 * text and an optional remark, all set from a BookBorrowLogDateInfo in setData.
 */
package com.calretro.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.BookBorrowLogDateInfo

/**
 * 图书动作
 */
class BookLogActionView : LinearLayout {
    constructor(context: Context?) : super(context){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :  super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.book_log_action_view_layout, this)
    }

    fun setData(info: BookBorrowLogDateInfo) {
        // TextUtils.isEmpty is true for both a null and an empty remark, and either case hides the
        // whole remark row.
        findViewById<LinearLayout>(R.id.book_log_action_extra_layout).visibility = if (TextUtils.isEmpty(info.remark)) View.GONE else View.VISIBLE

        // Only a style exactly equal to "A" gets icon_verify, and any other value, including null,
        // gets icon_verify_pre.
        findViewById<ImageView>(R.id.book_log_action_type).setImageResource(if(info.style == "A") R.drawable.icon_verify else R.drawable.icon_verify_pre)

        findViewById<TextView>(R.id.book_log_action_time).text = info.time

        findViewById<TextView>(R.id.book_log_action_text).text = info.action

        findViewById<TextView>(R.id.book_log_action_extra).text = info.remark
    }
}
