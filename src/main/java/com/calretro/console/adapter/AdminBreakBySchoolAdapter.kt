/*
 * Lists books with their broken-copy counts and reports the id of a tapped row to the listener.
 * setData replaces the contents and triggers a full redraw. Each bind fills the name and count
 * from the bean at that position.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.AdminClassBreakBookInfo

import java.util.ArrayList
import java.util.Locale

class AdminBreakBySchoolAdapter(private val context: Context, private val listener: OnSchoolBrokenBookClickListener): RecyclerView.Adapter<AdminBreakBySchoolAdapter.ViewHolder>() {

    private var beans: MutableList<AdminClassBreakBookInfo> = ArrayList()

    fun setData(list: List<AdminClassBreakBookInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_break_by_school_item_layout, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: AdminClassBreakBookInfo) {
            itemView.findViewById<TextView>(R.id.admin_break_by_school_book_name).text = bean.name
            // With num 5, the count reads "5 本".
            itemView.findViewById<TextView>(R.id.admin_break_by_school_book_count).text = String.format(Locale.CHINA, "%s 本", bean.num)
            // Set on each bind, so a recycled row's click always carries the id of the bean it
            // currently shows.
            itemView.setOnClickListener {
                listener.onBookItemClick(bean.id)
            }
        }

    }

    /**
     * The host implements this and receives the bean id, not the row position.
     */
    interface OnSchoolBrokenBookClickListener {
        fun onBookItemClick(bookId: String)
    }

}
