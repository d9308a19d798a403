/*
 * Shows a fixed title and changeable content for a book damage report detail. The title is read
 * once from the brokenDetailTitle XML attribute when the layout is inflated. The body text is set
 * later through setData, so callers only ever supply the content.
 */
package com.calretro.common.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.calretro.R

/**
 * 图书报损详情视图
 */
class BookBrokenDetailView : ConstraintLayout {

    constructor(context: Context?) : super(context) {
        initView(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.book_broken_detail_view_layout, this)

        // With a null context no TypedArray is obtained, and the title stays as the layout defines
        // it.
        val typeArray = context?.obtainStyledAttributes(attrs, R.styleable.BookBrokenDetailView)
        if (typeArray != null) {
            val title = typeArray.getString(R.styleable.BookBrokenDetailView_brokenDetailTitle)
            val titleView = rootView.findViewById<TextView>(R.id.book_broken_detail_title)
            titleView.text = title

            // The TypedArray is recycled only after the title has been read, because it must not
            // be read once recycled.
            typeArray.recycle()
        }
    }

    /**
     * 设置数据
     */
    fun setData(content: String) {
        val contentView = findViewById<TextView>(R.id.book_broken_detail_content)
        contentView.text = content
    }

}
