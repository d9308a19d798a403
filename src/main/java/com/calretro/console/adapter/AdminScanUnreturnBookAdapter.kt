/*
 * Fills a RecyclerView with one row per user who still holds books: each row shows the user's
 * name, a book count and a nested list of per-book views. setData swaps in the whole list and asks
 * for a full rebind, after which onCreateViewHolder inflates the row layout and bindData fills it.
 * Because rows are recycled, bindData empties the book container before adding children, so each
 * row shows only its current user's books.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.AdminScanReturnUserBookInfo
import com.calretro.common.views.AdminScanUnreturnBookItemView

import java.util.Locale

class AdminScanUnreturnBookAdapter(
    private val context: Context
) : RecyclerView.Adapter<AdminScanUnreturnBookAdapter.ViewHolder>() {
    /**
     * Adapter-owned list; setData copies the caller's items into it, so later changes to the
     * caller's list do not alter the rows.
     */
    private val beans = mutableListOf<AdminScanReturnUserBookInfo>()

    /**
     * Replaces all items and triggers a full rebind; an empty list leaves zero rows.
     */
    fun setData(list: List<AdminScanReturnUserBookInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.admin_scan_unreturn_book_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: AdminScanReturnUserBookInfo) {
            itemView.findViewById<TextView>(R.id.admin_scan_unreturn_book_item_name).text =
                bean.user.name
            // The count goes through %s followed by the suffix " 本", so num 3 becomes "3 本".
            itemView.findViewById<TextView>(R.id.admin_scan_unreturn_book_item_count).text =
                String.format(Locale.CHINA, "%s 本", bean.num)

            // 先移除所有视图，避免重复添加
            itemView.findViewById<LinearLayout>(R.id.admin_scan_unreturn_book_container_layout)
                .removeAllViews()

            // 添加新的 AdminScanUnreturnBookItemView
            if (bean.book.isNotEmpty()) {
                for (i in bean.book.indices) {
                    val view = AdminScanUnreturnBookItemView(context)
                    // The second argument is true for every book except the last, so three books
                    // pass true, true, false.
                    view.setData(bean.book[i], i != bean.book.size - 1)
                    itemView.findViewById<LinearLayout>(R.id.admin_scan_unreturn_book_container_layout)
                        .addView(view)
                }
            }
        }
    }
}
