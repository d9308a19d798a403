/*
 * Renders a fixed string array in a RecyclerView; each bind looks up the row's TextView, colors it
 * by comparing the text with selected, and sends the tapped text to the listener.
 */
package com.calretro.common.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R

/**
 * 下拉弹窗的文字列表：与 selected 相同的一项高亮，点击回调该项文字
 */
class CustomPopupWindowAdapter(private val context: Context, private val array: Array<String>, private val selected: String, private val listener: OnCustomPopupItemClickListerer) : RecyclerView.Adapter<CustomPopupWindowAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_popup_window_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = array.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(array[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(string: String) {
            val textView = itemView.findViewById<TextView>(R.id.custom_popup_item_view)
            textView.text = string
            // Equality is by text, so every entry equal to selected is highlighted, and none is
            // when selected matches nothing.
            if (string == selected) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorBase))
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBaseLight))
            } else {
                // Both colors are reset because a recycled holder still carries the highlight of
                // the row it showed before.
                textView.setTextColor(ContextCompat.getColor(context, R.color.color666))
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            // A new listener is set on every bind, replacing the one from the holder's previous
            // position.
            textView.setOnClickListener {
                listener.onItemClick(string)
            }
        }
    }

    interface OnCustomPopupItemClickListerer {
        fun onItemClick(string: String)
    }
}
