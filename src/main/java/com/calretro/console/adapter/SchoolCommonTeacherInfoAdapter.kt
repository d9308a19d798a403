/*
 * Shows a list of teachers in a RecyclerView, one row per teacher with a name and a phone number.
 * setData replaces the whole list and redraws it. Each new row is inflated from one layout, and
 * binding hands the teacher at the row's position to the holder, which fills in the two text
 * fields.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.SchoolTeacherInfoItemBean

class SchoolCommonTeacherInfoAdapter(private val context: Context) : RecyclerView.Adapter<SchoolCommonTeacherInfoAdapter.ViewHolder>() {

    private val beans = mutableListOf<SchoolTeacherInfoItemBean>()

    /**
     * Replaces rather than appends, so an empty list clears every row. The items are copied into
     * beans, so later changes to the caller's list show only after setData is called again.
     */
    fun setData(list: List<SchoolTeacherInfoItemBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): SchoolCommonTeacherInfoAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_school_common_teacher_info_item_view, p0, false))
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: SchoolTeacherInfoItemBean) {
            val name = itemView.findViewById<TextView>(R.id.school_common_teacher_name)
            name.text = bean.name

            val phone = itemView.findViewById<TextView>(R.id.school_common_teacher_phone)
            phone.text = bean.phone
        }
    }
}
