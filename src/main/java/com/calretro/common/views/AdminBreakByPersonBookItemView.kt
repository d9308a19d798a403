/*
 * A list row that shows a person's name and a detail link for damaged-book records. The caller
 * fills it with setData, which also wires the link to report the record's id.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminPersonBreakBookInfo

class AdminBreakByPersonBookItemView : LinearLayout {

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
        // The layout is inflated with this view as its root, so its children become direct
        // children of this view.
        LayoutInflater.from(context).inflate(R.layout.admin_break_by_person_book_item_layout,this)
    }

    /**
     * Only the detail text is clickable, not the whole row. Calling this again replaces both the
     * text and the click handler.
     */
    fun setData(bean : AdminPersonBreakBookInfo,listener : OnPersonBreakBookItemClickListener){
        findViewById<TextView>(R.id.admin_break_by_person_book_item_name).run {
            text = bean.name
        }

        findViewById<TextView>(R.id.admin_break_by_person_book_item_detail).run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener.onBreakBookDetailClick(bean.id)
                }
            })
        }
    }


    interface OnPersonBreakBookItemClickListener{
        fun onBreakBookDetailClick(id : String)
    }
}
