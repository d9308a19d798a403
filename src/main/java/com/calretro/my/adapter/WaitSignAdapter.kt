/*
 * Lists book records as rows with a cover, a name and a sign button, and reports taps through
 * OnSignClickListener. setData replaces the held list and rebinds every row. bindData on each
 * ViewHolder loads the cover with the shared rounded-corner Glide options and attaches two
 * handlers, one for the sign button and one for the whole row, that both pass the record's note.
 */
package com.calretro.my.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.BorrowUnReturnBookListBean
import com.calretro.extensions.getDpDimension
import kotlinx.android.synthetic.main.wait_sign_adapter_item_layout.view.*

class WaitSignAdapter(val context: Context,
                      val listener: WaitSignAdapter.OnSignClickListener) : RecyclerView.Adapter<WaitSignAdapter.ViewHolder>() {


    private var beans: MutableList<BorrowUnReturnBookListBean> = ArrayList()
    // Shared by all rows: the default image covers both loading and failure, and the corner radius
    // comes from common_margin through getDpDimension.
    private val requestOptions = RequestOptions()
            .error(R.drawable.def_image)
            .placeholder(R.drawable.def_image)
            .transform(RoundedCorners(context.getDpDimension(R.dimen.common_margin)))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.wait_sign_adapter_item_layout, parent, false))
    }

    // Clears the held list and refills it with the given elements. An empty input leaves an empty
    // list, and notifyDataSetChanged then redraws every row.
    fun setData(list: List<BorrowUnReturnBookListBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: BorrowUnReturnBookListBean) {
            Glide.with(context).load(bean.book.cover).apply(requestOptions).into(itemView.wait_sign_item_book_cover)
            itemView.wait_sign_item_book_name.text = bean.book.name
            // No action flag is checked here, so the sign button keeps the visibility set in the
            // layout and every row reports sign taps. Setting the handler on each bind keeps
            // recycled rows tied to the current note.
            itemView.wait_sign_item_sign_button.setOnClickListener { listener.onSignClick(bean.note) }
            itemView.setOnClickListener { listener.onItemClickListener(bean.note) }
        }
    }


    interface OnSignClickListener {
        fun onSignClick(note: String)

        fun onItemClickListener(note: String)
    }


}
