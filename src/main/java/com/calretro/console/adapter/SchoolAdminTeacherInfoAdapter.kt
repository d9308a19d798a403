/*
 * Displays teachers in a RecyclerView, one row each with a name, a class and a phone number.
 * setData replaces the adapter's own list and redraws every row. No click handling is attached, so
 * the adapter only displays data.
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
import java.util.ArrayList

class SchoolAdminTeacherInfoAdapter(private val context: Context) : RecyclerView.Adapter<SchoolAdminTeacherInfoAdapter.ViewHolder>() {

    private val beans: MutableList<SchoolTeacherInfoItemBean> = ArrayList()

    /**
     * The caller's entries are copied into beans, so later edits to that list do not show until
     * setData runs again.
     */
    fun setData(list: List<SchoolTeacherInfoItemBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contentView = LayoutInflater.from(context).inflate(R.layout.adapter_school_admin_teacher_info_item_view, parent, false)
        return ViewHolder(contentView)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every field is set on each bind, so a recycled row never keeps text from a previous
         * teacher.
         */
        fun bindData(bean: SchoolTeacherInfoItemBean) {
            itemView.findViewById<TextView>(R.id.school_admin_teacher_name).text = bean.name
            itemView.findViewById<TextView>(R.id.school_admin_teacher_class).text = bean.classs
            itemView.findViewById<TextView>(R.id.school_admin_teacher_phone).text = bean.phone
        }
    }

}
