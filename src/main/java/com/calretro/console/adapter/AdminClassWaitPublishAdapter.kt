/*
 * Shows grades with the classes waiting to be published under them, one child view per class, and
 * forwards a class click to the listener as a class id. setData stores a publish type together
 * with the list, and every class view is built with that type. Each bind rebuilds the row's class
 * views.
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
import com.calretro.app.response.AdminClassWaitPublishGradeInfo
import com.calretro.common.views.AdminWaitPublishClassItemView

import java.util.ArrayList

class AdminClassWaitPublishAdapter(val context: Context, val listener: OnClassWaitButtonClickListener): RecyclerView.Adapter<AdminClassWaitPublishAdapter.ViewHolder>() {

    private val beans: MutableList<AdminClassWaitPublishGradeInfo> = ArrayList()
    /**
     * All rows share this value. It stays empty until the first setData call, which sets it before
     * notifyDataSetChanged so the redraw uses the new value.
     */
    private var type: String = ""

    fun setData(list: List<AdminClassWaitPublishGradeInfo>,publishType: String) {
        type = publishType
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with the parent's context, while the class child views below use the
        // adapter's context.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.admin_class_wait_publish_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }


    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: AdminClassWaitPublishGradeInfo) {
            itemView.findViewById<TextView>(R.id.admin_class_wait_publish_grade_name).text = bean.grade

            // Cleared first because a recycled row would otherwise keep the class views of the
            // grade it showed before.
            itemView.findViewById<LinearLayout>(R.id.admin_class_wait_publish_class_name_layout).removeAllViews()
            bean.classs.forEach {
                val classView = AdminWaitPublishClassItemView(context)
                // The inner listener only relays classId to the adapter's listener.
                classView.setData(it,type,object : AdminWaitPublishClassItemView.OnAdminWaitPublishClassListener{
                    override fun onAdminWaitPublishClassClick(classId: String) {
                        listener.onClassWaitButtonClick(classId)
                    }
                })
                itemView.findViewById<LinearLayout>(R.id.admin_class_wait_publish_class_name_layout).addView(classView)
            }
        }

    }

    interface OnClassWaitButtonClickListener {
        fun onClassWaitButtonClick(classId: String)
    }


}
