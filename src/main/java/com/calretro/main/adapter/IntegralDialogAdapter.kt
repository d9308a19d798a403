/*
 * Shows a fixed list of two-column text rows, putting text1 on the left and text2 on the right of
 * each row. The list is given once at construction and is never replaced, since there is no
 * setter.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.IntegralLocalTab

class IntegralDialogAdapter(private val context: Context, private val beans : List<IntegralLocalTab>) : RecyclerView.Adapter<IntegralDialogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.integral_dialog_item_layout, p0, false))
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        fun bindData(bean: IntegralLocalTab){
            (itemView.findViewById(R.id.integral_dialog_item_left_view) as TextView).text = bean.text1
            (itemView.findViewById(R.id.integral_dialog_item_right_view) as TextView).text = bean.text2
        }
    }
}
