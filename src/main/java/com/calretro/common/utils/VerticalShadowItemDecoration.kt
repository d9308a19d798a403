/*
 * Insets each card by margin on left, right and bottom; only adapter position 0 gets topMargin
 * above, so cards sit margin apart vertically.
 */
package com.calretro.common.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 带阴影卡片的竖直列表（像素）：左右和每项下方留 margin，第一项上方留 topMargin
 */
class VerticalShadowItemDecoration(private val margin: Int, private val topMargin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topMargin
        }
        outRect.left = margin
        outRect.right = margin
        outRect.bottom = margin
    }
}
