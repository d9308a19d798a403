/*
 * A plain row that shows a single book name. The layout is inflated into the frame at
 * construction, and setData can be called any number of times to replace the text.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.calretro.R

class AdminScanDistributeBookToPersonalBookItemView : FrameLayout {
    constructor(context: Context) : super(context){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)

    }

    private fun initView(context: Context){
        LayoutInflater.from(context).inflate(R.layout.admin_scan_distribute_book_to_personal_book_item_view_layout,this)
    }

    /**
     * Only the text changes here. No click handling is attached.
     */
    fun setData(bookName : String){
        findViewById<TextView>(R.id.admin_scan_distribute_book_to_personal_item_book_name).run {
            text = bookName
        }
    }
}
