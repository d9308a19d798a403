/*
 * Shows a flat list of books, each with a checkbox, a title and a count, built from the rows
 * passed to setData. Clicking a box does not change the row. It passes the row position and the
 * negated checked flag to the listener, so the icon shows the new state only after setData
 * supplies updated rows.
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
import com.calretro.app.response.AdminPublishClassBookInfo
import java.util.Locale

class AdminPublishStudentBookBaseClassAdapter(val context: Context,
                                              val listener: OnAdminPublishStudentBookBaseClassBoxClickListener) : RecyclerView.Adapter<AdminPublishStudentBookBaseClassAdapter.ViewHolder>() {

    /**
     * Backing rows; setData replaces them all at once and triggers a full redraw.
     */
    private val beans = mutableListOf<AdminPublishClassBookInfo>()


    fun setData(list: List<AdminPublishClassBookInfo>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.admin_publish_student_book_base_class_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // There is no header row here, so the adapter position indexes beans directly.
        holder.bindData(position, beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(position: Int, bean: AdminPublishClassBookInfo){

            itemView.findViewById<ImageView>(R.id.admin_publish_student_book_item_image_box)
                    .apply {
                        setImageResource(if (bean.checked) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
                    }

            itemView.findViewById<ImageView>(R.id.admin_publish_student_book_item_image_box)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // Sends the bind-time position and the reverse of the flag the icon
                            // currently shows.
                            listener.onBoxClicked(position, !bean.checked)
                        }
                    })


            itemView.findViewById<TextView>(R.id.admin_publish_student_book_item_book_name)
                    .apply {
                        text = bean.bookName
                    }

            itemView.findViewById<TextView>(R.id.admin_publish_student_book_item_book_count)
                    .apply {
                        // num is formatted through %s, so a count of 5 shows as "5 本".
                        text = String.format(Locale.CHINA, "%s 本", bean.num)
                    }


        }
    }

    /**
     * One callback serves every box click in this list.
     */
    interface OnAdminPublishStudentBookBaseClassBoxClickListener {
        fun onBoxClicked(position: Int, checked: Boolean)
    }
}
