/*
 * Shows a flat list of books with a count for each in a RecyclerView. setData replaces the backing
 * list and triggers a full rebind, and each row shows the entry's bookName and its num followed by
 * 本.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminStockCommonBookInfo
import java.util.Locale

class AdminStockCommonAdapter(private val context: Context): RecyclerView.Adapter<AdminStockCommonAdapter.ViewHolder>() {

    /**
     * Empty until setData runs, so the list starts with no rows; entries stay in the order given.
     */
    private val beans: MutableList<AdminStockCommonBookInfo> = mutableListOf()

    /**
     * Clears first so each call replaces the previous list instead of appending to it.
     */
    fun setData(list: List<AdminStockCommonBookInfo>) {
        beans.clear()
        beans.addAll(list)
        this.notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_admin_stock_common_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: AdminStockCommonBookInfo) {
            // num is formatted with %s, so a num of 3 shows as 3本.
            itemView.findViewById<TextView>(R.id.admin_stock_common_item_book_count).text = String.format(Locale.CHINA, "%s本", bean.num)
            itemView.findViewById<TextView>(R.id.admin_stock_common_item_book_name).text = bean.bookName
        }
    }
}
