/*
 * Puts the gap above items rather than below: with margin 12, items sit 12 apart and the list ends
 * flush; includeFirst false keeps position 0 flush too.
 */
package com.calretro.common.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 竖直列表只在每项上方留 margin（像素）；includeFirst 为 false 时第一项上方不留
 */
class VerticalSingleTopMarginDecoration(private val margin: Int, private val includeFirst: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (includeFirst || parent.getChildAdapterPosition(view) != 0) {
            outRect.top = margin
        }
    }
}
