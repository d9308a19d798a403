/*
 * Shows one row per person awaiting publication: a checkbox, the name, tag chips, a count and a
 * nested set of per-book check views. setData replaces the whole list and redraws it, and each
 * bind rebuilds the row's tags and book views from scratch. Clicks on the person box or on a book
 * box are not applied here. They go to OnPersonWaitClickListener with the row index, the book
 * index where there is one, and the requested state, so icons change only when data is bound
 * again.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminPersonWaitPublishData
import com.calretro.common.views.BlueTagView
import com.calretro.common.views.BookCheckItemView
import java.util.Locale

class AdminPersonWaitPublishAdapter(val context: Context,
                                    val listener: OnPersonWaitClickListener) : RecyclerView.Adapter<AdminPersonWaitPublishAdapter.ViewHolder>() {

    /**
     * Backing rows for the list, replaced only through setData.
     */
    private val beans = mutableListOf<AdminPersonWaitPublishData>()

    /**
     * A null list clears every row, so the list shows empty rather than keeping stale rows.
     */
    fun setData(list : List<AdminPersonWaitPublishData>?){
        beans.clear()
        list?.apply { beans.addAll(this) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.admin_person_wait_publish_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = beans.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position], position)
    }

    inner class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {

        /**
         * index is the adapter position at bind time, and the click callbacks below capture it.
         */
        fun bindData(bean: AdminPersonWaitPublishData, index: Int){
            itemView.findViewById<ImageView>(R.id.admin_person_wait_publish_user_box)
                    .setImageResource(if (bean.user.checked) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)

            itemView.findViewById<ImageView>(R.id.admin_person_wait_publish_user_box)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // Asks for the opposite of the current state; bean.user.checked itself
                            // is never changed in this adapter.
                            listener.onUserBoxChecked(index, !bean.user.checked)
                        }
                    })

            itemView.findViewById<TextView>(R.id.admin_person_wait_publish_user_name)
                    .text = bean.user.name

            // Holders are reused, so the container is emptied before tags are added; without this
            // a recycled row would show the previous person's tags as well as its own.
            itemView.findViewById<LinearLayout>(R.id.admin_person_wait_publish_user_tag_layout).removeAllViews()
            // A null or empty title collection leaves the tag row empty; each element becomes one
            // BlueTagView.
            bean.user.title?.takeIf { it.isNotEmpty() }
                    ?.apply {
                        for (s in this) {
                            val tagView = BlueTagView(this@AdminPersonWaitPublishAdapter.context)
                            tagView.setData(s)
                            itemView.findViewById<LinearLayout>(R.id.admin_person_wait_publish_user_tag_layout)
                                    .addView(tagView)
                        }
                    }

            // num is printed through %s in its string form, so a count of 3 shows as "3 本".
            itemView.findViewById<TextView>(R.id.admin_person_wait_publish_user_book_count)
                    .text = String.format(Locale.CHINA, "%s 本", bean.num)

            // Cleared before rebuilding for the same view-reuse reason as the tag layout.
            itemView.findViewById<LinearLayout>(R.id.admin_person_wait_publish_user_book_layout).removeAllViews()
            bean.book?.takeIf { it.isNotEmpty()  }
                    ?.apply {
                        for (i in 0 until bean.book.size) {
                            val bookView = BookCheckItemView(this@AdminPersonWaitPublishAdapter.context)
                            // Each book view gets its own position i, and its callback reports
                            // that as bookIndex with the outer row index; the third book of the
                            // second row reports (1, 2, checked).
                            bookView.setData(i, bean.book[i], object : BookCheckItemView.OnPersonWaitBookClickListener {
                                override fun onPersonWaitBookClick(bookIndex: Int, checked: Boolean) {
                                    listener.onBookBoxChecked(index, bookIndex, checked)
                                }
                            })
                            itemView.findViewById<LinearLayout>(R.id.admin_person_wait_publish_user_book_layout)
                                    .addView(bookView)
                        }
                    }



        }
    }

    /**
     * Receives check requests only; the adapter draws a new state only after the data is set
     * again.
     */
    interface OnPersonWaitClickListener {

        fun onUserBoxChecked(userIndex: Int, checked: Boolean)

        fun onBookBoxChecked(userIndex: Int, bookIndex: Int, checked: Boolean)
    }
}
