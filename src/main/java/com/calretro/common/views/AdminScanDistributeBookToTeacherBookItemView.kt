/*
 * Binds one book row from its bean each time setData runs; the tap handler flips checked on that
 * bean itself, so the list's data changes before the listener is told.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminScanDistributeBookToTeacherBookInfo
import java.util.Locale

/**
 * 发给班主任的一种图书：选框、书名和本数。点击切换选中，再通知列表重算合计
 */
class AdminScanDistributeBookToTeacherBookItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.admin_scan_distribute_book_to_teacher_book_item_view_layout, this)
    }

    /**
     * The last row shows no divider under it.
     */
    fun setData(bean: AdminScanDistributeBookToTeacherBookInfo, isLast: Boolean, listener: OnToTeacherBookClickListener) {
        // The box icon is read from bean.checked only here, so after a tap it stays stale until
        // setData runs again for this row.
        findViewById<ImageView>(R.id.admin_scan_distribute_book_to_teacher_item_box)
                .setImageResource(if (bean.checked) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
        findViewById<TextView>(R.id.admin_scan_distribute_book_to_teacher_item_name).text = bean.bookName
        // num goes in through %s, so 3 shows as "3 本".
        findViewById<TextView>(R.id.admin_scan_distribute_book_to_teacher_item_count).text = String.format(Locale.CHINA, "%s 本", bean.num)
        findViewById<View>(R.id.admin_scan_distribute_book_to_teacher_item_line).visibility = if (isLast) View.GONE else View.VISIBLE
        // Each setData replaces the click listener, so a tap uses the latest bean and listener.
        setOnClickListener {
            bean.checked = !bean.checked
            listener.onBookClick()
        }
    }

    /**
     * onBookClick passes nothing, so the receiver learns the new state only from the beans it
     * bound.
     */
    interface OnToTeacherBookClickListener {
        fun onBookClick()
    }
}
