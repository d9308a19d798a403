/*
 * A RecyclerView that shows the given image strings side by side in one horizontal row, using
 * ShowDamagePicAdapter. Every constructor takes the array and sets up the layout manager and
 * adapter at once.
 */
package com.calretro.common.views

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class ShowDamagePicView : RecyclerView {
    constructor(context: Context, array: Array<String>) : super(context) {
        initView(context, array)
    }

    constructor(context: Context, attrs: AttributeSet?, array: Array<String>) : super(context, attrs) {
        initView(context, array)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, array: Array<String>) : super(context, attrs, defStyle) {
        initView(context, array)
    }

    /**
     * The adapter is built once from pics, and this class offers no way to replace the array
     * later.
     */
    private fun initView(context: Context, pics: Array<String>) {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = ShowDamagePicAdapter(context, pics)
    }
}
