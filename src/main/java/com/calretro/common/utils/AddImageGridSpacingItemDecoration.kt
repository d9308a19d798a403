/*
 * Gives each cell of an image grid horizontal offsets that add up to spacing between neighbours,
 * and a top offset on every row but the first.
 */
package com.calretro.common.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 上传图片网格的间距（像素）：列之间留 spacing，includeEdge 为 true 时左右边缘也留；
 * 行之间留 spacing，上下边缘不留（网格紧贴上下内容）
 */
class AddImageGridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30,
            // so every gap is 30 and every cell loses 40 in width.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
        }
        if (position >= spanCount) outRect.top = spacing
    }
}
