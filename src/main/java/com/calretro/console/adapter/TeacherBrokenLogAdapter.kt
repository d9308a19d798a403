/*
 * Shows paged log entries, one row per user with a book count and a nested list of book views.
 * setData either starts the list over or appends to it, depending on the page number, and then
 * redraws every row. Each bound row rebuilds its inner book views from that entry's book list.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.TeacherBrokenLogListInfo
import com.calretro.common.views.TeacherBrokenLogItemView

import java.util.Locale

class TeacherBrokenLogAdapter(private val context: Context) : RecyclerView.Adapter<TeacherBrokenLogAdapter.ViewHolder>() {

    private val beans: MutableList<TeacherBrokenLogListInfo> = mutableListOf()

    /**
     * Only page 1 clears the list before adding. Any other page number, including 0 or a repeat,
     * appends, so loading the same later page twice shows its entries twice.
     */
    fun setData(page: Int, list: List<TeacherBrokenLogListInfo>) {
        if (page == 1) {
            beans.clear()
        }
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): TeacherBrokenLogAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.teacher_broken_log_item_layout, p0, false))
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: TeacherBrokenLogListInfo) {
            val userName = itemView.findViewById<TextView>(R.id.teacher_broken_log_item_user_name)
            userName.text = bean.user.name

            val bookNum = itemView.findViewById<TextView>(R.id.teacher_broken_log_item_user_num)
            // num goes through %s, so a num of 3 shows as "3本", with no space.
            bookNum.text = String.format(Locale.CHINA, "%s本", bean.num)

            // A recycled row still holds the book views of the entry it showed before, so they are
            // removed first. Then one TeacherBrokenLogItemView is added per book, and an empty
            // book list leaves the layout empty.
            itemView.findViewById<LinearLayout>(R.id.teacher_broken_log_item_book_layout).removeAllViews()
            bean.book.forEach {
                val view = TeacherBrokenLogItemView(context)
                view.setData(it)
                itemView.findViewById<LinearLayout>(R.id.teacher_broken_log_item_book_layout).addView(view)
            }
        }
    }
}
