/*
 * Shows recommended books as cover-and-name tiles and opens BookDetailActivity for the tapped
 * book. Unlike the paged adapters, setData always replaces the whole list, so each call shows
 * exactly the books passed in.
 */
package com.calretro.main.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.HomeRecommendBookDetail
import com.calretro.book.ui.BookDetailActivity

class HomeRecommendBookAdapter(private val context: Context) :
        RecyclerView.Adapter<HomeRecommendBookAdapter.ViewHolder>() {
    private val beans: MutableList<HomeRecommendBookDetail> = mutableListOf()
    /**
     * Shared by every bind, so the loading drawable appears both while a cover loads and when it
     * fails.
     */
    private val requestOptions: RequestOptions = RequestOptions()
            .error(R.drawable.shouye_loading)
            .placeholder(R.drawable.shouye_loading)

    fun setData(list: List<HomeRecommendBookDetail>) {
        // Clearing first means an empty list leaves no tiles, and a repeated call with the same
        // books does not duplicate them.
        beans.clear()
        beans.addAll(list)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.home_recommend_book_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    /**
     * Inner so it can use the adapter's context for Glide and for starting the activity.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: HomeRecommendBookDetail) {
            Glide.with(context)
                    .load(bean.cover)
                    .apply(requestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.home_recommend_book_cover))

            itemView.findViewById<TextView>(R.id.home_recommend_book_name)
                    .text = bean.name

            itemView.setOnClickListener {
                val intent = Intent(context, BookDetailActivity::class.java)
                // The book id goes under the extra key "bookId". The listener is reset on each
                // bind, so recycled tiles open the book they now show.
                intent.putExtra("bookId", bean.id)
                context.startActivity(intent)
            }
        }
    }
}
