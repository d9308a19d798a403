/*
 * Shows a paged list of borrow-log entries, each with a date header, cover image, book name and
 * state, and opens BookBorrowLogActivity with the entry's id when a row is tapped. setData
 * replaces or extends the shared beans list, and onBindViewHolder hands each position to
 * ViewHolder.bindData. bindData reads the previous entry from that same list to decide whether the
 * date header shows, so entries with equal dates form one group only when they sit next to each
 * other.
 */
package com.calretro.my.adapter

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.BorrowLogItemInfo
import com.calretro.book.ui.BookBorrowLogActivity

class BorrowLogAdapter(
        private val context: Context
) : RecyclerView.Adapter<BorrowLogAdapter.ViewHolder>() {

    /**
     * Shared by the adapter and its view holders; its order decides how the date headers group.
     */
    private val beans = mutableListOf<BorrowLogItemInfo>()

    /**
     * Built once and reused on every bind; the same drawable shows while loading and when loading
     * fails.
     */
    private val coverRequestOptions = RequestOptions()
            .error(R.drawable.shouye_loading)
            .placeholder(R.drawable.shouye_loading)

    /**
     * Page 1 replaces the list and any other page appends, e.g. 20 items plus setData(2, 10 items)
     * gives 30; the full-set notify rebinds every row, so the header of the first appended row is
     * checked again against the row before it.
     */
    fun setData(page: Int, list: List<BorrowLogItemInfo>) {
        if (page == 1) {
            beans.clear()
        }
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.borrow_log_adapter_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is passed along so bindData can look at the previous bean.
        holder.bindData(position, beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(index: Int, bean: BorrowLogItemInfo) {
            itemView.findViewById<TextView>(R.id.borrow_log_item_date).apply {
                text = bean.date
            }
            // Only the first entry of each date shows the date header
            if (index > 0) {
                // With dates [A, A, B], rows 0 and 2 show a header and row 1 hides it; both
                // branches set visibility because a recycled holder keeps whatever the last bind
                // left.
                if (beans[index - 1].date == bean.date) {
                    itemView.findViewById<TextView>(R.id.borrow_log_item_date).apply {
                        visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.borrow_log_item_date).apply {
                        visibility = View.VISIBLE
                    }
                }
            } else {
                itemView.findViewById<TextView>(R.id.borrow_log_item_date).apply {
                    visibility = View.VISIBLE
                }
            }

            // Uses the shared options, so a reused row shows the loading drawable until the new
            // cover arrives.
            Glide.with(context)
                    .load(bean.bookCover)
                    .apply(coverRequestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.borrow_log_item_book_cover))

            itemView.findViewById<TextView>(R.id.borrow_log_item_book_name).apply {
                text = bean.bookName
            }
            itemView.findViewById<TextView>(R.id.borrow_log_item_book_status).apply {
                text = bean.state
            }
            itemView.findViewById<ConstraintLayout>(R.id.borrow_log_item_container_layout).apply {
                // Rebinding replaces the listener, so the id sent under "logId" always belongs to
                // the row on screen.
                setOnClickListener {
                    val intent = Intent(this@BorrowLogAdapter.context, BookBorrowLogActivity::class.java)
                    intent.putExtra("logId", bean.id)
                    this@BorrowLogAdapter.context.startActivity(intent)
                }
            }
        }
    }

}
