/*
 * Shows official-recommendation books in a RecyclerView. setData fills or extends the backing
 * list, onCreateViewHolder inflates one item layout, and onBindViewHolder hands the bean at each
 * position to the inner ViewHolder. That holder loads the cover through Glide with the adapter's
 * shared options, fills three text views and opens BookDetailActivity on tap.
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
import com.calretro.app.response.OfficialRecommendItemBean
import com.calretro.book.ui.BookDetailActivity

class BookOfficialRecommendAdapter(private val context: Context) : RecyclerView.Adapter<BookOfficialRecommendAdapter.ViewHolder>() {

    /**
     * Backing list in display order. getItemCount and onBindViewHolder read it, and only setData
     * changes it.
     */
    private val beans : MutableList<OfficialRecommendItemBean> = ArrayList()
    /**
     * Built once and reused for every cover, so the same drawable shows while loading and if the
     * load fails.
     */
    private val requestOptions = RequestOptions()
            .error(R.drawable.shouye_loading)
            .placeholder(R.drawable.shouye_loading)

    /**
     * Page 1 replaces the list and any other page appends. For example, page 1 with 10 items gives
     * 10 rows, then page 2 with 10 more gives 20. Page order and duplicates are not checked.
     */
    fun setData(page : Int, list : List<OfficialRecommendItemBean>){
        if (page == 1){
            beans.clear()
        }
        beans.addAll(list)
        // Redraws every row, since the change may be a full replacement.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.book_official_recommend_item_adapter_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    /**
     * Inner, so it can use the adapter's context and requestOptions.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindData(bean : OfficialRecommendItemBean){

            // Glide drops any earlier request on this ImageView, so a recycled row does not end up
            // showing the previous cover.
            Glide.with(context)
                    .load(bean.cover)
                    .apply(requestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.official_recommend_book_cover_view))

            itemView.findViewById<TextView>(R.id.official_recommend_book_title).text = bean.name
            itemView.findViewById<TextView>(R.id.official_recommend_book_desc).text = bean.content
            itemView.findViewById<TextView>(R.id.official_recommend_book_result).text = bean.remark

            // Set again on every bind, so a recycled row opens the book it now shows;
            // BookDetailActivity receives bean.id under the key bookId.
            itemView.setOnClickListener {
                val intent = Intent(context, BookDetailActivity::class.java)
                intent.putExtra("bookId",bean.id)
                context.startActivity(intent)
            }
        }
    }
}
