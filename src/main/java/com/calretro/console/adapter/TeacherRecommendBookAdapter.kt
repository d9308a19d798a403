/*
 * Shows a list of books that can be recommended, one RecyclerView row per book: a cover loaded
 * with Glide, a name, a remark, and buttons that depend on the book's recommendation state.
 * setData replaces the whole backing list and rebinds every row. onBindViewHolder hands each item
 * to ViewHolder.bindData, which fills the views and sets the click handlers. Button clicks go to
 * the OnRecommendItemClickListener given at construction, and a tap elsewhere on the row opens
 * BookDetailActivity.
 */
package com.calretro.console.adapter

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
import com.calretro.app.response.TeacherRecommendBookInfo
import com.calretro.book.ui.BookDetailActivity
import java.util.Locale

class TeacherRecommendBookAdapter(
    internal val context: Context,
    internal val listener: OnRecommendItemClickListener
) : RecyclerView.Adapter<TeacherRecommendBookAdapter.ViewHolder>() {

    /**
     * The adapter owns this list. setData copies the given items into it, so later changes to the
     * caller's list only appear after setData is called again.
     */
    private val beans = mutableListOf<TeacherRecommendBookInfo>()
    /**
     * Shared by every row: the same drawable shows while a cover loads and when loading fails.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .error(R.drawable.shouye_loading)
        .placeholder(R.drawable.shouye_loading)

    /**
     * Clearing first means repeated calls replace the items instead of appending duplicates. An
     * empty list leaves no rows, and notifyDataSetChanged rebinds everything rather than animating
     * single changes.
     */
    fun setData(list: List<TeacherRecommendBookInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With attachToRoot false, RecyclerView adds the view itself, while passing the parent
        // still applies the layout params from the XML.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.teacher_recommend_book_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rows are recycled, so every text, visibility and listener is set again on each bind to
         * keep values from a previous item from carrying over.
         */
        fun bindData(bean: TeacherRecommendBookInfo) {
            Glide.with(context)
                .load(bean.cover)
                .apply(requestOptions)
                .into(itemView.findViewById<ImageView>(R.id.teacher_recommend_book_item_book_cover))
            itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_book_name).text =
                bean.name
            itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_book_content).text =
                bean.remark
            // Only "yes" and "no" are handled. Any other state leaves the borrow count and the
            // three buttons' visibility as the recycled row last had them.
            when (bean.recommend.state) {
                "yes" -> {
                    // Recommended: for example, num 12 gives "12人借阅". The cancel and detail
                    // buttons are shown and the recommend button is hidden.
                    itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_book_borrow_num).text =
                        String.format(
                            Locale.CHINA,
                            "%s人借阅",
                            bean.num
                        )
                    itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_cancel_button).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_borrow_detail_button).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_do_button).visibility =
                        View.GONE
                }
                "no" -> {
                    // Not recommended: the count is cleared so a recycled row does not keep
                    // another book's number, and only the recommend button is shown.
                    itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_book_borrow_num).text =
                        ""
                    itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_cancel_button).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_borrow_detail_button).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_do_button).visibility =
                        View.VISIBLE
                }
            }
            // The cancel and detail buttons pass the recommendation's id, while the recommend
            // button and the row tap pass the book's own id.
            itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_cancel_button)
                .setOnClickListener {
                    listener.onCancelClick(
                        bean.recommend.id,
                        bean.name
                    )
                }
            itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_borrow_detail_button)
                .setOnClickListener { listener.onDetailClick(bean.recommend.id) }
            itemView.findViewById<TextView>(R.id.teacher_recommend_book_item_do_button)
                .setOnClickListener {
                    listener.onRecommendClick(
                        bean.id
                    )
                }
            // A row tap does not go through the listener. It starts the activity directly from the
            // adapter's context and passes the book id as the "bookId" extra.
            itemView.setOnClickListener {
                val intent = Intent(context, BookDetailActivity::class.java)
                    .apply { putExtra("bookId", bean.id) }
                context.startActivity(intent)
            }
        }
    }

    /**
     * Implemented by the caller to act on the three buttons.
     */
    interface OnRecommendItemClickListener {
        fun onCancelClick(recommendId: String, bookName: String)
        fun onDetailClick(recommendId: String)
        fun onRecommendClick(bookId: String)
    }
}
