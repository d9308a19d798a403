/*
 * Shows a list of broken-book entries, each row giving a reason with its count and a date. Tapping
 * a row's button passes that row's reason to the listener. setData replaces the whole list and
 * redraws, and rows are bound by position from that list.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.AdminBookBrokenListItemBean

import java.util.ArrayList
import java.util.Locale

class AdminBookBrokenListAdapter(private val context: Context, private val listener: OnBookBrokenDetailListener): RecyclerView.Adapter<AdminBookBrokenListAdapter.ViewHolder>() {
    /**
     * Only setData writes to this list, and it copies the caller's elements in, so later changes
     * to the caller's list do not show up here.
     */
    private val beans: MutableList<AdminBookBrokenListItemBean> = ArrayList()

    fun setData(list: List<AdminBookBrokenListItemBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_admin_book_broken_list_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: AdminBookBrokenListItemBean) {
            // For example, reason "water" with num 3 gives "water（3本）", with full-width
            // parentheses.
            itemView.findViewById<TextView>(R.id.admin_book_broken_list_broken_reason).text = String.format(Locale.CHINA, "%s（%s本）", bean.reason, bean.num)
            itemView.findViewById<TextView>(R.id.admin_book_broken_list_broken_date).text = bean.date
            // The listener is set again on every bind, so a recycled row reports the reason of the
            // bean it now shows.
            itemView.findViewById<TextView>(R.id.admin_book_broken_list_button).setOnClickListener {
                listener.onBookBrokenDetail(bean.reason)
            }
        }

    }

    interface OnBookBrokenDetailListener {
        fun onBookBrokenDetail(reason: String)
    }
}
