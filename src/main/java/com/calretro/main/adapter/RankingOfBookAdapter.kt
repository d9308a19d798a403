/*
 * Shows a book ranking in which the first three places get a medal image and the rest a printed
 * rank number. Each row loads its cover through Glide and opens the book's detail screen when
 * tapped. setData replaces the whole list, and RecyclerView then binds each row through the
 * holder.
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
import com.calretro.app.response.RankingOfBookDetailInfo
import com.calretro.book.ui.BookDetailActivity

class RankingOfBookAdapter(private val context: Context) : RecyclerView.Adapter<RankingOfBookAdapter.ViewHolder>() {

    private val beans = mutableListOf<RankingOfBookDetailInfo>()
    /**
     * Built once and shared by every bind. A cover that is still loading or fails to load shows
     * the same loading drawable.
     */
    private val requestOptions = RequestOptions()
            .placeholder(R.drawable.shouye_loading)
            .error(R.drawable.shouye_loading)

    fun setData(list : List<RankingOfBookDetailInfo>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.ranking_of_book_item_layout, p0, false))
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        fun bindData(bean: RankingOfBookDetailInfo){
            // Both branches set the visibility of the image and the text, because a reused row may
            // come from the other branch. For example, index "2" shows icon_two and hides the
            // text, while "4" hides the image and shows "4".
            if (bean.index == "1" || bean.index == "2" || bean.index == "3"){
                (itemView.findViewById(R.id.ranking_of_book_ranking_image) as ImageView).visibility = View.VISIBLE
                (itemView.findViewById(R.id.ranking_of_book_ranking_text) as TextView).visibility = View.GONE
                when(bean.index){
                    "1" -> {
                        (itemView.findViewById(R.id.ranking_of_book_ranking_image) as ImageView).setImageResource(R.drawable.icon_one)
                    }
                    "2" -> {
                        (itemView.findViewById(R.id.ranking_of_book_ranking_image) as ImageView).setImageResource(R.drawable.icon_two)
                    }
                    "3" -> {
                        (itemView.findViewById(R.id.ranking_of_book_ranking_image) as ImageView).setImageResource(R.drawable.icon_three)
                    }
                }
            } else {
                (itemView.findViewById(R.id.ranking_of_book_ranking_image) as ImageView).visibility = View.GONE
                (itemView.findViewById(R.id.ranking_of_book_ranking_text) as TextView).visibility = View.VISIBLE
                (itemView.findViewById(R.id.ranking_of_book_ranking_text) as TextView).text = bean.index
            }
            // Glide replaces any earlier request on the same ImageView, so a reused row doesn't
            // end up showing the previous book's cover.
            Glide.with(context).load(bean.cover).apply(requestOptions).into(itemView.findViewById(R.id.ranking_of_book_cover) as ImageView)
            (itemView.findViewById(R.id.ranking_of_book_name) as TextView).text = bean.name
            (itemView.findViewById(R.id.ranking_of_book_content) as TextView).text = bean.content
            // The listener captures this bean, so rebinding a reused row points the tap at the new
            // book.
            itemView.setOnClickListener {
                val intent = Intent(context, BookDetailActivity::class.java)
                // The detail screen reads the book's id under the "bookId" key.
                intent.putExtra("bookId", bean.id)
                context.startActivity(intent)
            }
        }
    }
}
