/*
 * Shows notices one page at a time. Each new page is appended through setData, and RecyclerView
 * binds the date, subject and content of each item into its row.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.NoticeItemInfo

class NoticeAdapter(private val context: Context) : RecyclerView.Adapter<NoticeAdapter.ViewHolder>() {

    private val beans = mutableListOf<NoticeItemInfo>()

    /**
     * Page 1 starts over, and any other page number appends. For example, page 1 with 10 items
     * gives 10 rows, then page 2 with 10 more gives 20. Calling again with the same page number
     * other than 1 adds those items a second time.
     */
    fun setData(page : Int, list : List<NoticeItemInfo>){
        if (page == 1)
            beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_adapter_item_layout, p0, false))
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        fun bindData(bean: NoticeItemInfo){
            
            (itemView.findViewById(R.id.notice_item_date) as TextView).text = bean.date
            (itemView.findViewById(R.id.notice_item_title) as TextView).text = bean.subject
            (itemView.findViewById(R.id.notice_item_desc) as TextView).text = bean.content
        }
    }
}
