/*
 * Lists classes in a RecyclerView, one row per AdminSchoolManagerClassManagerItemInfo, showing the
 * class name, teacher and student value. setData replaces the adapter's own copy of the items and
 * triggers a full rebind, after which each row is inflated from its layout and bindData fills it
 * by position.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.AdminSchoolManagerClassManagerItemInfo

class AdminSchoolManagerClassManagerClassInfoAdapter(
    private val context: Context
) : RecyclerView.Adapter<AdminSchoolManagerClassManagerClassInfoAdapter.ViewHolder>() {
    private val beans = mutableListOf<AdminSchoolManagerClassManagerItemInfo>()

    /**
     * Clears and refills the list before notifying, so repeated calls never stack items, and an
     * empty list shows no rows.
     */
    fun setData(list: List<AdminSchoolManagerClassManagerItemInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_school_manager_class_manager_class_info_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each field is assigned to its TextView as given, with no formatting.
         */
        fun bindData(bean: AdminSchoolManagerClassManagerItemInfo) {
            itemView.findViewById<TextView>(R.id.class_info_class_name_view).text = bean.classs
            itemView.findViewById<TextView>(R.id.class_info_class_teacher_view).text = bean.teacher
            itemView.findViewById<TextView>(R.id.class_info_class_num_view).text = bean.student
        }
    }
}
