/*
 * Displays question-and-answer pairs for reading only: setData replaces the list and triggers a
 * full redraw, and each row binds one item's Q text and A text, with no click handling.
 */
package com.calretro.my.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calretro.R
import com.calretro.app.response.QuestionItemInfo
import kotlinx.android.synthetic.main.question_item_view_layout.view.*

class QuestionAdapter(private val context: Context) : RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {
    private val beans = mutableListOf<QuestionItemInfo>()

    // Copies the elements, so the caller's list can change afterwards without affecting the rows;
    // an empty list clears the view.
    fun setData(list: MutableList<QuestionItemInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: QuestionItemInfo) {
            itemView.question_item_question_content.text = bean.Q
            itemView.question_item_answer_content.text = bean.A
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.question_item_view_layout, p0, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        // The position stays within 0 until beans.size because getItemCount reports that size.
        p0.bindData(beans[p1])
    }
}
