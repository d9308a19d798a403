/*
 * Lists stock entries in a RecyclerView, each row with a check image, a name, a count and a delay
 * button. setData replaces the backing list, and the holder draws the check state from each
 * entry's sign flag. Taps go to OnStockSignClickListener, and the adapter never changes sign
 * itself. For the image to change, the caller must update the entries and call setData again.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminStockUnsignBookInfo
import java.util.ArrayList
import java.util.Locale

class AdminStockUnsignAdapter(private val context: Context, val listener: OnStockSignClickListener) : RecyclerView.Adapter<AdminStockUnsignAdapter.ViewHolder>() {

    private val beans: MutableList<AdminStockUnsignBookInfo> = ArrayList()

    fun setData(list: List<AdminStockUnsignBookInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contentView = LayoutInflater.from(context).inflate(R.layout.adapter_stock_unsign_item_layout, parent, false)
        return ViewHolder(contentView)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(position: Int, bean: AdminStockUnsignBookInfo) {
            // The drawable is picked from bean.sign on every bind, so a recycled row never keeps
            // an old check state.
            itemView.findViewById<ImageView>(R.id.admin_stock_unsign_item_check_box).setImageResource(if (bean.sign) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
            itemView.findViewById<ImageView>(R.id.admin_stock_unsign_item_check_box).setOnClickListener {
                // The position is captured at bind time. It stays current because beans changes
                // only through setData, which rebinds every row.
                listener.onSelected(position)
            }

            itemView.findViewById<TextView>(R.id.admin_stock_unsign_item_book_name).text = bean.bookName
            itemView.findViewById<TextView>(R.id.admin_stock_unsign_item_book_count).text = String.format(Locale.CHINA, "%s本", bean.num)

            // The delay button reports the entry's id, not its position.
            itemView.findViewById<TextView>(R.id.admin_stock_unsign_item_delay_button).setOnClickListener {
                listener.onDelayClick(bean.id)
            }
        }
    }


    interface OnStockSignClickListener {
        fun onSelected(position: Int)
        fun onDelayClick(bookId: String)
    }
}
