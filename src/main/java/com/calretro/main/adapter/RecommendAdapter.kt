/*
 * Shows recommended books on the home page. setData copies items into beas, and onBindViewHolder
 * hands each one to ViewHolder.bindData. bindData loads the cover with Glide, sets the name, and
 * reports clicks with the book id to the listener given to the constructor.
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
import com.calretro.app.response.HomeRecommendBookDetail

/**
 * 首页推荐书籍列表adapter
 */
class RecommendAdapter(val context: Context, val listener:OnRecommendBookClickListener):RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {

    /**
     * shouye_loading shows while a cover loads and also if the load fails.
     */
    private val requestOptions: RequestOptions = RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading)
    private var beas:MutableList<HomeRecommendBookDetail> = mutableListOf()
    fun setData(list:List<HomeRecommendBookDetail>){
        beas.clear()
        beas.addAll(list)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recommend_book_item_view_layout,p0,false)
        val holder = ViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return beas.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beas.get(p1))
    }

    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        fun bindData(bean: HomeRecommendBookDetail){
            Glide.with(context).load(bean.cover).apply(requestOptions).into(itemView.findViewById<ImageView>(R.id.recommend_book_image))
            itemView.findViewById<TextView>(R.id.recommend_book_name).text = bean.name
            // The listener is set on every bind, replacing the recycled view's earlier listener,
            // so a click reports the id of the book currently bound to that row.
            itemView.setOnClickListener { listener.onBookItemClick(bean.id) }
        }
    }

    /**
     * The caller implements this to react to a tapped book; it receives only the book id.
     */
    interface OnRecommendBookClickListener{
        fun onBookItemClick(bookId:String)
    }
}
