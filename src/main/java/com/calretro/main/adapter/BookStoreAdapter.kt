/*
 * Lists store books in a paged RecyclerView. setData keeps the backing list, and onBindViewHolder
 * passes the bean at each position to the inner ViewHolder. That holder fills the title, remark
 * and author, loads the cover through Glide and reports taps. Navigation is left to the
 * OnBookItemClickListener given at construction, which receives only the book id.
 */
package com.calretro.main.adapter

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
import com.calretro.app.response.BookItemBean

class BookStoreAdapter(val context: Context, val listener: OnBookItemClickListener) : RecyclerView.Adapter<BookStoreAdapter.ViewHolder>() {

    /**
     * Shared by all rows; the loading drawable also serves as the error image.
     */
    private val requestOption = RequestOptions()
            .error(R.drawable.shouye_loading)
            .placeholder(R.drawable.shouye_loading)

    private var bookItemBeans : MutableList<BookItemBean> = ArrayList()

    /**
     * Page 1 clears the list and later pages append. For example, 20 existing rows plus a page 3
     * of 5 items gives 25, and notifyDataSetChanged then redraws them all.
     */
    fun setData(page : Int, list : List<BookItemBean>){
        if (page == 1){
            bookItemBeans.clear()
        }
        bookItemBeans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the parent's context, while Glide below uses the context passed to the
        // constructor.
        return ViewHolder(LayoutInflater.from(parent.context).
                inflate(R.layout.home_recommend_book_item_view_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return bookItemBeans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(bookItemBeans[position])
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        fun bindData(bean : BookItemBean?){
            // A null bean leaves every view showing whatever it held before.
            if (bean != null){
                itemView.findViewById<TextView>(R.id.home_recommend_book_title).text = bean.name
                itemView.findViewById<TextView>(R.id.home_recommend_book_desc).text = bean.remark
                itemView.findViewById<TextView>(R.id.home_recommend_book_author).text = bean.author

                Glide.with(context)
                        .load(bean.cover)
                        .apply(requestOption)
                        .into(itemView.findViewById<ImageView>(R.id.home_recommend_book_cover_view))

                // Reset on each bind, so a tap reports the id of the bean the row now shows.
                itemView.setOnClickListener{
                    listener.onBookItemClick(bean.id)
                }
            }
        }
    }

    /**
     * Implemented by the adapter's owner, which decides what happens when a book is tapped.
     */
    interface OnBookItemClickListener{
        fun onBookItemClick(bookId : String)
    }
}
