/*
 * Renders a list of categories as rows, highlighting the single row whose id equals the selection
 * string given at construction, and reports taps back as category ids. The list and the selection
 * are fixed constructor values, so showing a different selection means building a new adapter.
 * Each row's text colour, tick icon and click handler are set again on every bind.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.CategoryBean

class BookStoreClassSelectorAdapter(val cnt: Context, val select: String, val list: List<CategoryBean>, val listener: OnSelectItemClickListener) : RecyclerView.Adapter<BookStoreClassSelectorAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(cnt).inflate(R.layout.book_store_class_select_adapter_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: CategoryBean) {
            itemView.findViewById<TextView>(R.id.book_store_select_text).text = bean.name
            // The match is plain string equality on the id. Both branches set the colour and the
            // icon visibility because rows are recycled, and a row bound earlier as selected would
            // otherwise keep its highlight. INVISIBLE keeps the icon's space, so the text does not
            // shift between the two states.
            if (bean.id == select) {
                itemView.findViewById<TextView>(R.id.book_store_select_text).setTextColor(ContextCompat.getColor(cnt, R.color.colorBase))
                itemView.findViewById<ImageView>(R.id.book_store_select_icon).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.book_store_select_text).setTextColor(ContextCompat.getColor(cnt, R.color.color999))
                itemView.findViewById<ImageView>(R.id.book_store_select_icon).visibility = View.INVISIBLE
            }
            itemView.setOnClickListener {
                listener.onItemClick(bean.id)
            }
        }
    }
    interface OnSelectItemClickListener {
        fun onItemClick(classValue: String)
    }
}
