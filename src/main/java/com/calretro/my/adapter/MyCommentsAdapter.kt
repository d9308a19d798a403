/*
 * Shows a paged list of comments, each with the book's cover and name, the commenter's avatar and
 * name, the date, the text and the good count. setData resets or appends to beans,
 * onBindViewHolder passes each bean to ViewHolder.bindData, and tapping the book block opens
 * BookDetailActivity with the book id. Building the avatar options reads a dimension from the
 * context's resources, so the adapter needs a context with resources when it is constructed.
 */
package com.calretro.my.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.MyCommentsItemInfo
import com.calretro.book.ui.BookDetailActivity

class MyCommentsAdapter(
        private val context: Context
): RecyclerView.Adapter<MyCommentsAdapter.ViewHolder>() {

    private val beans = mutableListOf<MyCommentsItemInfo>()

    /**
     * The corner radius is the common_margin dimension in pixels, read once when the adapter is
     * built; def_image serves as both placeholder and error image.
     */
    private val avatarRequestOptions = RequestOptions()
            .error(R.drawable.def_image)
            .placeholder(R.drawable.def_image)
            .transform(RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.common_margin)))

    /**
     * Page 1 clears the earlier comments and any other page appends, then every row is rebound.
     */
    fun setData(page: Int, list: List<MyCommentsItemInfo>) {
        if (page == 1) {
            beans.clear()
        }
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.my_comments_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: MyCommentsItemInfo) {
            // Unlike the avatar, the cover uses Glide's default options, so no placeholder, error
            // image or rounding applies to it.
            Glide.with(context).load(bean.book.avatar).into(itemView.findViewById<ImageView>(R.id.my_comments_item_book_cover))
            itemView.findViewById<TextView>(R.id.my_comments_item_book_name).apply {
                text = bean.book.name
            }

            Glide.with(context).load(bean.user.avatar).apply(avatarRequestOptions).into(itemView.findViewById<ImageView>(R.id.my_comments_item_user_avatar))
            itemView.findViewById<TextView>(R.id.my_comments_item_user_name). apply {
                text = bean.user.name
            }
            itemView.findViewById<TextView>(R.id.my_comments_item_date).apply {
                text = bean.date
            }
            itemView.findViewById<TextView>(R.id.my_comments_item_content).apply {
                text = bean.content
            }
            itemView.findViewById<TextView>(R.id.my_comments_item_good).apply {
                text = bean.good
            }

            // Only the book block reacts to taps, not the whole row; each bind sets a new listener
            // carrying the current bean's book id.
            itemView.findViewById<LinearLayout>(R.id.my_comments_item_book_layout).apply {
                setOnClickListener {
                    val intent = Intent(this@MyCommentsAdapter.context, BookDetailActivity::class.java)
                    intent.putExtra("bookId", bean.book.id)
                    this@MyCommentsAdapter.context.startActivity(intent)
                }
            }
        }
    }

}
