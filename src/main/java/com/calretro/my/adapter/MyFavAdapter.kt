/*
 * Lists favourited books, one row per MyFavBean, with a date header shown only when a row's date
 * differs from the previous date passed in for it. setData restarts or extends the list by page.
 * onBindViewHolder picks the previous date to hand to ViewHolder.bindData, and row taps forward
 * the book id to the listener.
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
import com.calretro.app.response.MyFavBean
import kotlinx.android.synthetic.main.my_fav_list_item_layout.view.*

class MyFavAdapter(val context: Context, val listener: OnFavItemClickListener) :
    RecyclerView.Adapter<MyFavAdapter.ViewHolder>() {

    private var coverRequest =
        RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading)

    private val beans: MutableList<MyFavBean> = mutableListOf()

    // Page 1 clears first, so a refresh replaces the list; any other page appends, so a repeated
    // page shows duplicates.
    fun setData(page: Int, list: List<MyFavBean>) {
        if (page == 1) {
            beans.clear()
        }
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(this.context).inflate(
                R.layout.my_fav_list_item_layout,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 gets an empty preDate, so its header shows whenever its own date is
        // non-empty; with three beans, position 1 gives preIndex 0, passes 0 < 2, and receives
        // beans[0].date.
        val preIndex = position - 1
        if (preIndex >= 0 && preIndex < beans.size - 1) {
            val preBean = beans[preIndex]
            holder.bindData(beans[position], preBean.date)
        } else {
            holder.bindData(beans[position], "")
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: MyFavBean, preDate: String) {
            Glide.with(context)
                .load(bean.book.avatar)
                .apply(coverRequest)
                .into(itemView.my_fav_item_book_cover)
            itemView.my_fav_item_book_name.text = bean.book.name
            itemView.my_fav_item_content.text = bean.book.content
            // The date header is shown only when it differs from the previous item's date.
            if (preDate == bean.date) {
                itemView.my_fav_item_fav_date.visibility = View.GONE
            } else {
                itemView.my_fav_item_fav_date.visibility = View.VISIBLE
                itemView.my_fav_item_fav_date.text = bean.date
            }
            // The handler captures this bean, so each rebind points it at the current row's book.
            itemView.my_fav_item_view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onFavItemClick(bean.book.id)
                }

            })
        }

    }

    interface OnFavItemClickListener {
        fun onFavItemClick(bookId: String)
    }
}
