/*
 * Lists the books of one class under a single header row that shows the class name. setData stores
 * the name and the rows together. Every adapter position is shifted by one, so position 0 is the
 * header and position n shows beans[n-1]. Box clicks go to the listener with the book's index in
 * beans and the opposite of its checked flag; nothing here updates the flag.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminPrepareClassBookInfo
import java.util.Locale

class AdminPrepareClassBookAdapter(val context: Context,
                                   val listener: OnAdminPrepareBookBoxClickListener) : RecyclerView.Adapter<AdminPrepareClassBookAdapter.ViewHolder>() {

    private val beans = mutableListOf<AdminPrepareClassBookInfo>()
    /**
     * Header text, which stays empty until the first setData call.
     */
    private var name = ""

    /**
     * Replaces the rows held and overwrites the header name.
     */
    fun setData(className: String, list: List<AdminPrepareClassBookInfo>) {
        name = className
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Only position 0 has view type 0 (see getItemViewType), so only the first row inflates
        // the header layout.
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.admin_prepare_class_book_header_layout, parent, false)
            return ViewHolder(view)
        }

        val view = LayoutInflater.from(context).inflate(R.layout.admin_prepare_class_book_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The extra item is the header, so an empty book list still shows one row.
        return beans.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) {
            holder.bindHeaderView(name)
        } else {
            // Removes the header offset: with three books, positions 1 to 3 bind beans[0] to
            // beans[2], and a click on position 2 reports index 1.
            holder.bindData(position-1, beans[position-1])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type; onCreateViewHolder checks only for 0, and every
        // other value selects the item layout.
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindHeaderView(string: String) {
            itemView.findViewById<TextView>(R.id.admin_prepare_class_book_class_name_view).apply {
                text = string
            }
        }

        fun bindData(index: Int, bean: AdminPrepareClassBookInfo) {
            // The null-safe calls skip a view the layout lacks instead of throwing.
            itemView.findViewById<ImageView>(R.id.admin_prepare_class_book_box_view)
                    ?.apply {
                        setImageResource(if (bean.checked) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
                    }

            itemView.findViewById<ImageView>(R.id.admin_prepare_class_book_box_view)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            listener.onAdminPrepareBoxClick(index, !bean.checked)
                        }
                    })

            itemView.findViewById<TextView>(R.id.admin_prepare_class_book_name_view)?.apply {
                text = bean.bookName
            }

            itemView.findViewById<TextView>(R.id.admin_prepare_class_book_number_view)?.apply {
                // num is formatted through %s, so any value shows in its string form followed by
                // the fixed suffix.
                text = String.format(Locale.CHINA, "%s 本", bean.num)
            }
        }
    }

    interface OnAdminPrepareBookBoxClickListener {
        fun onAdminPrepareBoxClick(position: Int, checked: Boolean)
    }
}
