/*
 * Shows scanned books in a RecyclerView backed by the caller's own mutable list, which the adapter
 * edits in place. A row's delete icon only reports its index through OnBookItemRemovedListener.
 * The item is removed only when deleteItem is called.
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
import com.calretro.app.response.BookInfoByCodeData

class ScanReturnBookAdapter(private val context: Context, private val list: MutableList<BookInfoByCodeData>, val listener: OnBookItemRemovedListener) : RecyclerView.Adapter<ScanReturnBookAdapter.ViewHolder>() {

    /**
     * Removes the item from the shared list, animates the removal, then rebinds every later row.
     * Rows keep the index captured at bind time. Without the range refresh, after removing index 1
     * of 4, the rows now at 1 and 2 would still report 2 and 3.
     */
    fun deleteItem(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, list.size - position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contentView = LayoutInflater.from(context).inflate(R.layout.scan_return_book_item_layout, parent, false)
        return ViewHolder(contentView)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, list[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(index: Int, bean: BookInfoByCodeData) {
            itemView.findViewById<TextView>(R.id.scan_return_book_name).text = bean.bookName
            itemView.findViewById<ImageView>(R.id.scan_return_book_delete).setOnClickListener {
                // This index is fixed when the row is bound, so it depends on deleteItem's range
                // refresh to stay correct.
                listener.onBookRemoved(index)
            }
        }
    }


    interface OnBookItemRemovedListener {
        fun onBookRemoved(position: Int)
    }
}
