/*
 * Lists book search results in a RecyclerView, each row with a cover image, the book name and a
 * button. setData replaces the items and triggers a full rebind, and bindData loads the cover
 * through Glide with shared request options. A button tap passes the row's book id to the
 * OnSearchChoiceClickListener given at construction, so the caller decides what choosing a book
 * does.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.AdminSearchBookItemBean

class AdminSearchBookAdapter(
    private val context: Context,
    private val listener: OnSearchChoiceClickListener
) : RecyclerView.Adapter<AdminSearchBookAdapter.ViewHolder>() {
    private val beans = mutableListOf<AdminSearchBookItemBean>()

    fun setData(list: List<AdminSearchBookItemBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Built once per adapter and reused on every bind; the same drawable serves as the loading
     * placeholder and the error image.
     */
    private val requestOptions =
        RequestOptions()
            .error(R.drawable.shouye_loading)
            .placeholder(R.drawable.shouye_loading)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_search_book_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: AdminSearchBookItemBean) {
            // Glide ties the load to the target ImageView, so rebinding a recycled row starts a
            // new load for that view and the placeholder shows until the new cover arrives.
            Glide.with(context)
                .load(bean.cover)
                .apply(requestOptions)
                .into(itemView.findViewById<ImageView>(R.id.search_book_item_book_cover))
            itemView.findViewById<TextView>(R.id.search_book_item_book_name).text = bean.name
            // Setting a new listener on every bind replaces the old one, so a tap always reports
            // the id of the book currently bound to that row.
            itemView.findViewById<TextView>(R.id.search_book_item_button).setOnClickListener {
                listener.onChoiceBook(bean.id)
            }
        }
    }

    /**
     * Implemented by the caller and passed to the constructor; it receives the book id when a
     * row's button is tapped.
     */
    interface OnSearchChoiceClickListener {
        fun onChoiceBook(bookId: String)
    }
}
