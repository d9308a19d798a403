/*
 * Shows UntakeBookInfo entries as rows with a cover, a name and a state text, and reports a row
 * tap to OnWaitTakeItemClickListener. setData replaces the list and rebinds all rows. bindData
 * loads each cover through Glide, using the shouye_loading drawable as both placeholder and error
 * image, with no corner rounding.
 */
package com.calretro.my.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.UntakeBookInfo
import kotlinx.android.synthetic.main.wait_take_book_item_layout.view.*

class WaitTakeBookAdapter(val context: Context, private val listener: OnWaitTakeItemClickListener) : RecyclerView.Adapter<WaitTakeBookAdapter.ViewHolder>() {

    // Unlike the other adapters, these options apply no transform, so covers keep square corners.
    private val requestOptions = RequestOptions()
            .error(R.drawable.shouye_loading)
            .placeholder(R.drawable.shouye_loading)
    private var beans: MutableList<UntakeBookInfo> = ArrayList()

    fun setData(list: List<UntakeBookInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.wait_take_book_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: UntakeBookInfo) {
            Glide.with(context).load(bean.cover).apply(requestOptions).into(itemView.wait_take_book_cover)
            itemView.wait_take_book_name.text = bean.name
            // The state value is displayed as received, with no mapping or formatting.
            itemView.wait_take_book_status.text = bean.state
            itemView.setOnClickListener {
                listener.onWaitItemClick(bean.note)
            }
        }

    }


    interface OnWaitTakeItemClickListener {
        /**
         * bindData passes the entry's note as this argument.
         */
        fun onWaitItemClick(borrowId: String)
    }
}
