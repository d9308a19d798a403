/*
 * Serves as a clickable text item that shows either an author or a book category on a book's
 * detail page. setAuthorData or setCategoryData fills the same text view and installs a click
 * handler on the whole item, so the last call decides which listener a tap goes to. Listeners are
 * stored separately and read only at click time, so they may be set before or after the data. If
 * the matching listener is absent, a tap does nothing.
 */
package com.calretro.common.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.BookClassInfo
import com.calretro.app.response.BookDetailAuthor

/**
 * 详情作者视图 || 分类信息视图
 */
class BookDetailAuthorItemView : FrameLayout {

    private var authorBean: BookDetailAuthor? = null  /*作者数据*/
    private var authorListener: OnAuthorItemClickListener? = null
    private var categoryListener: OnCategoryItemClickListener? = null
    private var classBean: BookClassInfo? = null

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
        inflater.inflate(R.layout.book_detail_author_item_view_layout, this)
    }

    /*作者信息*/
    fun setAuthorData(author: BookDetailAuthor) {
        this.authorBean = author
        val authorNameView = findViewById<TextView>(R.id.book_detail_author_item_view)
        // The text color is reset each time data is bound, so a reused item always shows color222.
        authorNameView.setTextColor(ContextCompat.getColor(context, R.color.color222))
        val authorNameDesc = findViewById<TextView>(R.id.book_detail_author_item_view)
        authorNameDesc.text = author.show
        this.setOnClickListener {
            // The tap sends a key built from the author's values with the prefix 作者:, so values
            // "X" becomes "作者:X", not the displayed show text.
            this@BookDetailAuthorItemView.authorListener?.setOnAuthorClick("作者:${author.values}")
        }
    }

    /*分类信息*/
    fun setCategoryData(category: BookClassInfo) {
        this.classBean = category
        val classNameView = findViewById<TextView>(R.id.book_detail_author_item_view)
        classNameView.setTextColor(ContextCompat.getColor(context, R.color.color222))
        val classNameDesc = findViewById<TextView>(R.id.book_detail_author_item_view)
        classNameDesc.text = category.name
        this.setOnClickListener {
            // Category taps pass the two class codes unchanged, not the displayed name.
            this@BookDetailAuthorItemView.categoryListener?.setOnCategoryClick(category.class01,category.class02)
        }
    }

    /*点击事件*/
    fun setOnAuthorItemClickListener(listener: OnAuthorItemClickListener) {
        this.authorListener = listener
    }

    /*点击事件*/
    fun setOnCategoryItemClickListener(listener: OnCategoryItemClickListener) {
        this.categoryListener = listener
    }

    /*点击事件*/
    interface OnAuthorItemClickListener {
        fun setOnAuthorClick(key: String)
    }

    /*点击事件*/
    interface OnCategoryItemClickListener {
        fun setOnCategoryClick(class01: String,class02: String)
    }

}
