/*
 * A row for one class in a scan-and-distribute screen. It shows the class name, the book count and
 * an optional divider, and the whole row reports the class id when tapped. Callers must call
 * setData before the row shows any data.
 */
package com.calretro.common.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminScanDistributeBookClassInfo
import java.util.Locale

class AdminScanDistributeBookItemView : ConstraintLayout {

    constructor(context: Context?) : super(context){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)

    }

    private fun initView(context: Context?){
        LayoutInflater.from(context).inflate(R.layout.admin_scan_distribute_book_item_view_layout,this)
    }

    fun setData(bean: AdminScanDistributeBookClassInfo,showLine : Boolean,listener : OnClassItemClickListener){
        findViewById<TextView>(R.id.admin_scan_distribute_book_class_name).run {
            text = bean.name
        }

        findViewById<TextView>(R.id.admin_scan_distribute_book_count).run {
            // Locale.CHINA is fixed, so the output does not follow the device locale. %s lets num
            // be printed whatever its type.
            text = String.format(Locale.CHINA,"%s 本",bean.num)
        }

        findViewById<View>(R.id.admin_scan_distribute_book_view_line).run {
            // GONE instead of INVISIBLE, so a hidden divider takes no space.
            visibility = if(showLine){
                View.VISIBLE
            }else{
                View.GONE
            }
        }

        // The listener is attached to the row itself, so a tap anywhere on the row counts.
        setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener.onClassClick(bean.id)
            }
        })
    }

    interface OnClassItemClickListener{
        fun onClassClick(classId : String)
    }
}
