/*
 * Shows one author introduction as a single line that joins the author's name and description.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.BookDetailAuthorContent

import java.util.Locale

/**
 * 图书详情作者介绍
 */
class BookDetailAuthorDescView : FrameLayout {

    constructor(context: Context): super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /*初始化视图*/
    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Inflating with this view as the root attaches the layout's children directly into this
        // frame, and setData then finds them by id.
        inflater.inflate(R.layout.book_detail_author_desc_view_layout, this)
    }

    fun setData(authorContent: BookDetailAuthorContent) {
        val authorDescView = findViewById<TextView>(R.id.book_detail_author_desc_view)
        // A full-width colon separates the two parts, so name "A" with content "B" reads "A：B";
        // Locale.CHINA fixes the locale used for formatting.
        authorDescView.text = String.format(Locale.CHINA, "%s：%s", authorContent.name, authorContent.content)
    }

}
