/*
 * Shows recommended books as rows with a cover, name, text, reason and one of two buttons, and
 * opens the book's detail screen when a row is tapped. Data arrives through setData, which
 * replaces the adapter's own list wholesale. Taps on the add button go to the listener as a book
 * id, and row taps are handled here.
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
import com.calretro.app.response.BookTeacherRecommendDetailInfo
import com.calretro.book.ui.BookDetailActivity

class BookTeacherRecommendAdapter(private val context: Context, val listener: OnPutIntoClickListener) : RecyclerView.Adapter<BookTeacherRecommendAdapter.ViewHolder>() {
    /**
     * This list belongs to the adapter. setData clears and refills it, so callers can reuse or
     * change their own list afterwards without changing the rows on screen.
     */
    private val beans = mutableListOf<BookTeacherRecommendDetailInfo>()
    private val requestOptions: RequestOptions
    init {
        // These options are built once and shared by every bind. The same drawable serves as the
        // placeholder while loading and as the image when a load fails.
        requestOptions = RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading)
    }

    fun setData(list: List<BookTeacherRecommendDetailInfo>) {
        beans.clear()
        beans.addAll(list)
        // A full refresh is used because the new list may differ in any row and in length.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.book_teacher_recommend_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: BookTeacherRecommendDetailInfo) {
            Glide.with(context).load(bean.cover).apply(requestOptions).into(itemView.findViewById<ImageView>(R.id.book_teacher_recommend_cover))
            itemView.findViewById<TextView>(R.id.book_teacher_recommend_name).text = bean.name
            itemView.findViewById<TextView>(R.id.book_teacher_recommend_content).text = bean.content
            // Only the exact string "yes" shows the tappable add button. Any other value shows the
            // non-tappable label instead, and buttonText supplies the text in either case.
            when (bean.buttonClick) {
                "yes" -> {
                    itemView.findViewById<TextView>(R.id.book_teacher_recommend_add_button).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.book_teacher_recommend_add_button).text = bean.buttonText
                    itemView.findViewById<TextView>(R.id.book_teacher_recommend_add_button).setOnClickListener {
                        listener.onPut(bean.id)
                    }
                    // Each branch sets the visibility of both buttons because recycled rows keep
                    // whatever state their previous binding left.
                    itemView.findViewById<TextView>(R.id.book_teacher_recommend_already_button).visibility = View.GONE
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.book_teacher_recommend_add_button).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.book_teacher_recommend_already_button).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.book_teacher_recommend_already_button).text = bean.buttonText
                }
            }
            itemView.findViewById<TextView>(R.id.book_teacher_recommend_reason_view).text = bean.remark
            itemView.setOnClickListener {
                // Row taps start the detail screen directly from the adapter's context and pass
                // the id under the "bookId" key.
                val intent = Intent(context, BookDetailActivity::class.java)
                intent.putExtra("bookId", bean.id)
                context.startActivity(intent)
            }
        }
    }

    interface OnPutIntoClickListener {
        fun onPut(bookId: String)
    }
}
