/*
 * Shows one labelled row: a title from the schoolInfoTitle XML attribute and content supplied in
 * code. Every constructor inflates the layout into this ConstraintLayout, so the child views that
 * setItemContent looks up exist from construction on.
 */
package com.calretro.common.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.calretro.R

class SchoolInfoItemView : ConstraintLayout {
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
        LayoutInflater.from(context).inflate(R.layout.school_info_item_view_layout, this)
        // Without a context no attributes are read and the title is left as inflated.
        val a = if (context != null) context.obtainStyledAttributes(attrs, R.styleable.SchoolInfoItemView) else null
        a?.apply {
            // With no attrs (code constructor) or the title attribute unset, the title is null.
            val title = getString(R.styleable.SchoolInfoItemView_schoolInfoTitle)
            findViewById<TextView>(R.id.school_info_item_title_view).text = title
            recycle()
        }
    }

    /**
     * Each call replaces the content text; the title is untouched.
     */
    fun setItemContent(text : String) {
        findViewById<TextView>(R.id.school_info_item_content_view).text = text
    }
}
