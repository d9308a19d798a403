/*
 * Each item gets space below, so with space 8 consecutive items sit 8 apart; includeTop adds the
 * same 8 above position 0 only.
 */
package com.calretro.common.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 竖直列表的间距（像素）：每项下方留 space；includeTop 为 true 时第一项上方也留 space
 */
class VerticalItemDecoration(private val space: Int, private val includeTop: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (includeTop && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
        }
        outRect.bottom = space
    }
}
