package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R

/**
 * One row of the my page: its title (myItemTitle in the layout), a short message and a count
 * badge on the right. The badge is hidden while the count is empty or "0".
 */
class BlockMyItemView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.common_margin)
        setPadding(padding, 0, padding, 0)
        LayoutInflater.from(context).inflate(R.layout.block_my_item_view_layout, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.BlockMyItemView)
        findViewById<TextView>(R.id.block_my_item_title).text = a.getString(R.styleable.BlockMyItemView_myItemTitle)
        a.recycle()
    }

    fun setMessage(message: String) {
        findViewById<TextView>(R.id.block_my_item_message).text = message
    }

    fun setCount(count: String) {
        val countView = findViewById<TextView>(R.id.block_my_item_count)
        countView.text = count
        countView.visibility = if (count.isEmpty() || count == "0") View.GONE else View.VISIBLE
    }
}
