/*
 * With space 10 and 3 items the row reads 10, item, 10, item, 10, item, 10; the last item is found
 * by comparing its position with itemCount minus 1.
 */
package com.calretro.common.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 横向列表的间距（像素）：每项左边留 space，最后一项右边也留 space
 */
class HorizontalRecycleItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        val count = parent.adapter?.itemCount ?: 0
        if (parent.getChildAdapterPosition(view) == count - 1) {
            outRect.right = space
        }
    }
}
