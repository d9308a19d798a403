/*
 * Renders a paged feed. Each row shows a user's avatar and name, favorite and like counts with
 * toggled icons, the post text and a linked book card. Data enters through setData and is read
 * back by the RecyclerView and by getData. Taps are not handled here but forwarded to the
 * OnFindItemClickListener given at construction, together with the row's bound position so the
 * caller can update that entry.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.FindItemInfo
import com.calretro.common.views.cardview.CardView
import com.calretro.extensions.getDpDimension
import java.util.Locale

class FindAdapter(private val context: Context, private val listener: OnFindItemClickListener) :
        RecyclerView.Adapter<FindAdapter.ViewHolder>() {
    /**
     * Used for user avatars. It rounds the corners with a radius from
     * context.getDpDimension(R.dimen.common_margin) and falls back to def_image.
     */
    private val avatarRequestOptions: RequestOptions = RequestOptions()
            .error(R.drawable.def_image)
            .placeholder(R.drawable.def_image)
            .transform(RoundedCorners(context.getDpDimension(R.dimen.common_margin)))
    /**
     * Used for book covers, with no transform.
     */
    private val coverRequestOptions: RequestOptions = RequestOptions()
            .error(R.drawable.shouye_loading)
            .placeholder(R.drawable.shouye_loading)
    private val beans: MutableList<FindItemInfo> = mutableListOf()

    fun setData(page: Int, list: List<FindItemInfo>) {
        // Same paging rule as EducationAdapter: page 1 replaces the list and any other page
        // appends to it.
        if (page == 1) beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself rather than a copy, so a caller holding it sees later
     * setData changes and can look up a row by an index from the listener.
     */
    fun getData(): List<FindItemInfo> {
        return beans
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.find_item_view_layout, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * position is captured by the click lambdas below, so the index passed to the listener
         * stays the one from bind time until the row is bound again.
         */
        fun bindData(position: Int, bean: FindItemInfo) {
            //userInfo
            Glide.with(context)
                    .load(bean.user.avatar)
                    .apply(avatarRequestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.find_item_user_avatar))

            itemView.findViewById<TextView>(R.id.find_item_user_name)
                    .text = bean.user.name

            //favorite
            itemView.findViewById<ImageView>(R.id.find_item_fav_image)
                    .setImageResource(if (bean.favorites.click == "no") R.drawable.faxian_shoucang
                    else R.drawable.faxian_shoucang_pre)

            // For the icon above, only the exact string "no" shows the plain icon, and any other
            // value shows the pressed one. The count text is shown as given, with no formatting.
            itemView.findViewById<TextView>(R.id.find_item_fav_count)
                    .text = bean.favorites.num

            //good
            itemView.findViewById<ImageView>(R.id.find_item_good_image)
                    .setImageResource(if (bean.good.click == "no") R.drawable.icon_dianzan
                    else R.drawable.icon_dianzan_pre)

            itemView.findViewById<TextView>(R.id.find_item_good_count)
                    .text = bean.good.num

            //content
            itemView.findViewById<TextView>(R.id.find_item_content_view)
                    .text = bean.content

            //book info
            Glide.with(context)
                    .load(bean.book.avatar)
                    .apply(coverRequestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.find_item_book_image))

            itemView.findViewById<TextView>(R.id.find_item_book_name)
                    .text = bean.book.name

            // Locale.CHINA fixes the formatting locale, and the %s placeholder takes
            // bean.book.stcok as is.
            itemView.findViewById<TextView>(R.id.find_item_book_borrow)
                    .text = String.format(Locale.CHINA, "馆藏 %s", bean.book.stcok)

            itemView.findViewById<TextView>(R.id.find_item_book_comment)
                    .text = String.format(Locale.CHINA, "%s 人评论", bean.book.comment)

            // Listeners are set on every bind, so a recycled row reports the ids of the item it
            // now shows.
            itemView.findViewById<CardView>(R.id.find_item_book_layout)
                    .setOnClickListener {
                        listener.onBookItemClick(bean.book.id)
                    }

            itemView.findViewById<ImageView>(R.id.find_item_fav_image)
                    .setOnClickListener {
                        // Passes the book's id, not the post's, along with the row position.
                        listener.onFavClick(bean.book.id, position)
                    }

            itemView.findViewById<ImageView>(R.id.find_item_good_image)
                    .setOnClickListener {
                        // Tapping the like icon calls onCommentClick with the post's own id,
                        // bean.id, and the row position.
                        listener.onCommentClick(bean.id, position)
                    }
        }
    }

    /**
     * Implemented by the adapter's owner. The adapter only reports taps and never changes
     * favorites or likes itself, so the icons update only after the owner calls setData again.
     */
    interface OnFindItemClickListener {
        fun onBookItemClick(bookId: String)
        fun onFavClick(bookId: String, index: Int)
        fun onCommentClick(commonId: String, index: Int)
    }
}
