package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminScanReturnBookDetailInfo

/**
 * One book of a reader's row in the return lists: its name and its tab (state or return date),
 * with a line under it unless it is the last book.
 */
class AdminScanUnreturnBookItemView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.admin_scan_unreturn_book_item_view_layout, this)
    }

    fun setData(bean: AdminScanReturnBookDetailInfo, showLine: Boolean) {
        findViewById<TextView>(R.id.admin_scan_unreturn_book_item_view_name).text = bean.name
        findViewById<TextView>(R.id.admin_scan_unreturn_book_item_view_tab).text = bean.tab
        findViewById<View>(R.id.admin_scan_unreturn_book_item_view_line).visibility = if (showLine) View.VISIBLE else View.GONE
    }
}
