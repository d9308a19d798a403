package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.calretro.R

/**
 * One entry block at the top of the home page: its title (homeBlockTitle in the layout) and a
 * count badge at its top right, hidden while the count is 0.
 */
class HomeTopBlockView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.home_top_block_view_layout, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.HomeTopBlockView)
        findViewById<TextView>(R.id.home_top_block_title).text = a.getString(R.styleable.HomeTopBlockView_homeBlockTitle)
        a.recycle()
    }

    fun setCount(count: Int) {
        val countView = findViewById<TextView>(R.id.home_top_block_count)
        countView.text = count.toString()
        countView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
