/*
 * Wraps a single TextView layout so that a tag can be set from code with setData.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.calretro.R

/**
 * 蓝色标签：一个人的职务或班级
 */
class BlueTagView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Every constructor inflates into this, so the tag works whether it is built in code or from
     * XML.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.blue_tag_view_layout, this)
    }

    fun setData(tag: String) {
        findViewById<TextView>(R.id.blue_tag_text).text = tag
    }
}
