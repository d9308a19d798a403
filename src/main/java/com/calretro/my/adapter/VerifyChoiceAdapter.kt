/*
 * Shows category names as a tappable list and hands the tapped CategoryBean itself to the
 * listener, so the caller gets the whole item rather than an index. Data enters only through
 * setData, which replaces the list and redraws all rows.
 */
package com.calretro.my.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calretro.R
import com.calretro.app.response.CategoryBean
import kotlinx.android.synthetic.main.adapter_verify_choice_item_layout.view.*

class VerifyChoiceAdapter(private val context: Context, private val listener: OnVerifyItemClickListener) :
    RecyclerView.Adapter<VerifyChoiceAdapter.ViewHolder>() {
    private val beans = mutableListOf<CategoryBean>()

    fun setData(list: List<CategoryBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: CategoryBean) {
            itemView.verify_choice_name_item_view.text = bean.name
            // The listener is set again on every bind, because views are recycled and an old
            // listener would report a previous row's bean.
            itemView.setOnClickListener {
                listener.onItemClick(bean)
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_verify_choice_item_layout, p0, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    interface OnVerifyItemClickListener {
        fun onItemClick(bean: CategoryBean)
    }
}
