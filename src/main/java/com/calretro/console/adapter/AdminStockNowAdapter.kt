/*
 * Feeds a RecyclerView with the current stock figures of each book. setData replaces the whole
 * backing list and redraws it, and onBindViewHolder hands each entry to the holder, which writes
 * the counts and the shelf location into its row. A tap on the location text goes out through
 * OnPositionClickListener with the book's id and both location parts.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminStockNowBookItemInfo
import java.util.ArrayList
import java.util.Locale

class AdminStockNowAdapter(private val context: Context, val listener: OnPositionClickListener) : RecyclerView.Adapter<AdminStockNowAdapter.ViewHolder>() {

    /**
     * Private and changed only by setData, so getItemCount and onBindViewHolder always read the
     * same list.
     */
    private val beans: MutableList<AdminStockNowBookItemInfo> = ArrayList()

    /**
     * The entries are copied into beans rather than keeping the caller's list, so later edits to
     * that list do not show until setData runs again. notifyDataSetChanged rebinds every visible
     * row.
     */
    fun setData(list: List<AdminStockNowBookItemInfo>) {
        this.beans.clear()
        this.beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contentView = LayoutInflater.from(context).inflate(R.layout.adapter_admin_stock_now_layout, parent, false)
        return ViewHolder(contentView)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: AdminStockNowBookItemInfo) {
            itemView.findViewById<TextView>(R.id.admin_stock_now_book_name).text = bean.bookName

            // Each count is formatted through %s with Locale.CHINA, so any value type prints in
            // its string form. For example, a sum of 12 shows the label, then 12, then the unit.
            itemView.findViewById<TextView>(R.id.admin_stock_now_pei_song)
                    .text = String.format(Locale.CHINA, "配送量  %s本", bean.num.sum)
            itemView.findViewById<TextView>(R.id.admin_stock_now_stock)
                    .text = String.format(Locale.CHINA, "馆藏  %s本", bean.num.now)
            itemView.findViewById<TextView>(R.id.admin_stock_now_buy)
                    .text = String.format(Locale.CHINA, "购买  %s本", bean.num.buy)
            itemView.findViewById<TextView>(R.id.admin_stock_now_damage)
                    .text = String.format(Locale.CHINA, "学校损坏  %s本", bean.num.demage)
            itemView.findViewById<TextView>(R.id.admin_stock_now_borrowing)
                    .text = String.format(Locale.CHINA, "借阅中  %s本", bean.num.borrowing)

            // TextUtils.isEmpty treats a null or empty second part as unset, and the row then
            // shows a prompt instead. Only when the second part is present are both parts joined
            // with a dash, so A and 3 give "A - 3".
            if (TextUtils.isEmpty(bean.location02)) {
                itemView.findViewById<TextView>(R.id.admin_stock_location_view).text = "设置摆放位置"
            } else {
                itemView.findViewById<TextView>(R.id.admin_stock_location_view)
                        .text = String.format(Locale.CHINA, "%s - %s", bean.location01, bean.location02)
            }

            // The listener is set again on every bind, so a recycled row reports the book it now
            // shows. The raw location parts are passed even when they are empty.
            itemView.findViewById<TextView>(R.id.admin_stock_location_view).setOnClickListener {
                listener.onPutClickListener(bean.bookID, bean.location01, bean.location02)
            }

        }
    }

    interface OnPositionClickListener {
        fun onPutClickListener(bid: String, location1: String, location2: String)
    }

}
