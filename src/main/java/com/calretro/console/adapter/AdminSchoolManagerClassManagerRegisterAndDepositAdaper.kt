/*
 * Shows a ranked table of classes in a RecyclerView, with rank, class name, teacher, student value
 * and a percentage per row. It uses the same item type as the class-info adapter but a different
 * row layout and two extra columns. setData replaces the adapter's copy of the items and triggers
 * a full rebind, and bindData fills each recycled row by position.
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

import java.util.Locale

class AdminSchoolManagerClassManagerRegisterAndDepositAdaper(
    private val context: Context
) : RecyclerView.Adapter<AdminSchoolManagerClassManagerRegisterAndDepositAdaper.ViewHolder>() {
    private val beans = mutableListOf<AdminSchoolManagerClassManagerItemInfo>()

    /**
     * A full replace: clear, copy and notify, so the row count always equals the size of the list
     * passed in.
     */
    fun setData(list: List<AdminSchoolManagerClassManagerItemInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_admin_school_manager_class_manager_register_deposit_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: AdminSchoolManagerClassManagerItemInfo) {
            // The rank shown is whatever the item's index field holds; it is not derived from the
            // adapter position.
            itemView.findViewById<TextView>(R.id.register_deposit_class_rank).text = bean.index
            itemView.findViewById<TextView>(R.id.register_deposit_class_name).text = bean.classs
            itemView.findViewById<TextView>(R.id.register_deposit_class_teacher).text = bean.teacher
            itemView.findViewById<TextView>(R.id.register_deposit_class_count).text = bean.student
            // In "%s%%" the %% emits a literal percent sign, so a percent of "85" is shown as
            // "85%".
            itemView.findViewById<TextView>(R.id.register_deposit_class_integer).text =
                String.format(Locale.CHINA, "%s%%", bean.percent)
        }
    }
}
