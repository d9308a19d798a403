package com.calretro.common.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter

/**
 * The footer of every refresh layout: one line that says whether more is loading or there is no more.
 */
class CommonRefreshFooter(context: Context) : LinearLayout(context), RefreshFooter {
    private val textView = TextView(context)

    init {
        gravity = Gravity.CENTER
        textView.text = "加载中..."
        addView(textView)
    }

    override fun getView(): View = this

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        textView.text = if (noMoreData) "没有更多数据了" else "加载中..."
        return true
    }
}
