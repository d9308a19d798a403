/*
 * Lists books by name, each with a check icon whose state comes from the item's selected string.
 * The state is only shown here, because rows set no click listener. The list changes only through
 * setData, which swaps in new items and redraws every row.
 */
package com.calretro.my.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calretro.R
import com.calretro.app.response.AdminScanDistributeBookToPersonalBookInfo
import kotlinx.android.synthetic.main.scan_distribute_to_person_book_item_layout.view.*

class ScanDistributeToPersonAdapter(private val context: Context) : RecyclerView.Adapter<ScanDistributeToPersonAdapter.ViewHolder>() {
    private val beans = mutableListOf<AdminScanDistributeBookToPersonalBookInfo>()

    fun setData(list: MutableList<AdminScanDistributeBookToPersonalBookInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: AdminScanDistributeBookToPersonalBookInfo) {
            itemView.scan_distribute_book_name.text = bean.bookName
            // Only the exact string "1" draws the pressed check icon; null, "0" or any other value
            // shows the plain icon.
            itemView.scan_distribute_book_selected.setImageResource(
                if (bean.selected == "1")
                    R.drawable.jieyue_icon_gouxuan_pre
                else
                    R.drawable.jieyue_icon_gouxuan
            )
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        // Passing false for attachToRoot uses the parent only for layout params, because
        // RecyclerView attaches the view itself.
        val view =
            LayoutInflater.from(context).inflate(R.layout.scan_distribute_to_person_book_item_layout, p0, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }
}
