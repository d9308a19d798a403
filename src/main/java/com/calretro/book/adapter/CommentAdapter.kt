/*
 * Shows a book's comments in a RecyclerView. The first row is a header with the book's cover, name
 * and description, and each later row is one comment with its avatar, author, date, text and like
 * icon. setBookInfo stores the header data, and setData pages comments into one list and refreshes
 * the whole list. Tapping a comment's like icon reports that comment's index in the list to the
 * listener, not its adapter position.
 */
package com.calretro.book.adapter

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
import com.calretro.app.response.CommentBookInfo
import com.calretro.app.response.CommentItemBean

class CommentAdapter(private val context: Context, val listener: OnCommentGoodClickListener) :
    RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    private var bookInfo: CommentBookInfo? = null

    private var beans: MutableList<CommentItemBean> = mutableListOf()
    /**
     * Built once and shared by every comment avatar load; the header cover uses its own loading
     * image instead.
     */
    private val requestOptions: RequestOptions

    init {
        requestOptions = RequestOptions()
                .error(R.drawable.def_image)
                .placeholder(R.drawable.def_image)
    }

    /**
     * This does not notify the adapter, so call it before setData if the header should show the
     * new book.
     */
    fun setBookInfo(bean: CommentBookInfo?) {
        bookInfo = bean
    }

    /**
     * Page 1 replaces the comments and any other page appends to them. For example, page 1 with 10
     * comments gives 11 rows, and page 2 with 10 more then gives 21. A null list on page 1 empties
     * the list.
     */
    fun setData(page: Int, list: List<CommentItemBean>?) {
        if (page == 1) {
            beans.clear()
        }
        if (list != null) {
            beans.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own backing list, so it reflects later setData calls.
     */
    fun getData(): List<CommentItemBean> = beans

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // View type 0 is the header; every other view type is a comment row.
        return if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.book_comment_header_view_layout, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.common_item_layout, parent, false)
            ViewHolder(view)
        }
    }

    // One header row for the book followed by the comments; nothing at all when there are no comments
    override fun getItemCount(): Int {
        val empty = beans.isEmpty()
        return if (!empty) beans.size + 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) {
            holder.bindBookData(bookInfo)
        } else {
            // Shifts past the header row, so adapter position 3 reads beans[2].
            val realPosition = position - 1
            holder.bindData(realPosition, beans[realPosition])
        }
    }

    // View type 0 marks the header row
    override fun getItemViewType(position: Int): Int {
        // Only position 0 yields 0, so every later position gets the comment layout under a view
        // type of its own.
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindBookData(bean: CommentBookInfo?) {
            // With a null book, the header keeps whatever its views already show.
            if (bean != null) {
                Glide.with(context).load(bean.cover)
                        .apply(RequestOptions().placeholder(R.drawable.shouye_loading)
                                .error(R.drawable.shouye_loading))
                        .into(itemView.findViewById<ImageView>(R.id.book_all_comment_cover))
                itemView.findViewById<TextView>(R.id.book_all_comment_name).text = bean.name
                itemView.findViewById<TextView>(R.id.book_all_comment_desc).text = bean.content
            }
        }

        fun bindData(position: Int, bean: CommentItemBean) {
            Glide.with(context).load(bean.user.avatar).apply(requestOptions).into(itemView.findViewById<ImageView>(R.id.common_item_avatar))
            itemView.findViewById<TextView>(R.id.common_item_name).text = bean.user.name
            itemView.findViewById<TextView>(R.id.common_item_date).text = bean.date
            itemView.findViewById<TextView>(R.id.common_item_content).text = bean.content
            // Only the exact string "yes" shows the pressed icon; any other value shows the plain
            // one.
            itemView.findViewById<ImageView>(R.id.common_item_icon).setImageResource(if (bean.good.chocked == "yes") R.drawable.icon_dianzan_pre else R.drawable.icon_dianzan)
            itemView.findViewById<ImageView>(R.id.common_item_icon).setOnClickListener {
                // The position passed here is the index into beans that bindData received, so the
                // listener can look up getData()[position].
                listener.onCommentGoodClick(position)
            }
            itemView.findViewById<TextView>(R.id.common_item_fav).text = bean.good.num
        }
    }

    interface OnCommentGoodClickListener {
        fun onCommentGoodClick(position: Int)
    }
}
