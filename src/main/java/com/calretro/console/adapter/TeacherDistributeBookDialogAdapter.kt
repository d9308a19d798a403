/*
 * Lists books in a dialog, one row per book with its name and a count. setData replaces the list
 * and redraws all rows. Each bound row writes the book name and a count followed by the 本 suffix.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.TeacherDistributeBookDetailInfo

import java.util.Locale

class TeacherDistributeBookDialogAdapter(private val context: Context) : RecyclerView.Adapter<TeacherDistributeBookDialogAdapter.ViewHolder>() {

    private val beans: MutableList<TeacherDistributeBookDetailInfo> = mutableListOf()

    /**
     * Replaces all entries, so passing an empty list clears every row in the dialog.
     */
    fun setData(list: List<TeacherDistributeBookDetailInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): TeacherDistributeBookDialogAdapter.ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.teacher_distribute_book_item_layout, p0, false))

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: TeacherDistributeBookDetailInfo) {
            val bookName = itemView.findViewById<TextView>(R.id.teacher_distribute_book_item_book_name)
            bookName.text = bean.bookName

            val bookCount = itemView.findViewById<TextView>(R.id.teacher_distribute_book_item_book_count)
            // num goes through %s, so a num of 3 shows as "3 本", with a space before the suffix.
            bookCount.text = String.format(Locale.CHINA, "%s 本", bean.num)
        }
    }
}
