/*
 * Lists grades, each with its classes laid out inside the grade's row; tapping a class sends that
 * class's id to the listener. The caller loads grades through setData, which replaces the whole
 * list and redraws every row. Each bind rebuilds the class views for the grade from its data.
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
import com.calretro.app.response.AdminScanDistributeBookGradeInfo
import com.calretro.common.views.AdminScanDistributeBookItemView

class AdminScanDistributeBookAdapter(private val context: Context, private val listener : OnAdminScanDistributeToClassClickListener) : RecyclerView.Adapter<AdminScanDistributeBookAdapter.ViewHolder>(){

    /**
     * Filled only by setData; each entry becomes one grade row.
     */
    private val beans = mutableListOf<AdminScanDistributeBookGradeInfo>()

    /**
     * Replaces the current grades with a copy of the given list and refreshes every row.
     */
    fun setData(list:List<AdminScanDistributeBookGradeInfo>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_scan_distribute_book_item_layout,p0,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

        fun bindData(bean: AdminScanDistributeBookGradeInfo){
            itemView.findViewById<TextView>(R.id.admin_scan_distribute_book_grade_name).text = bean.grade
            // Clears the class views left from the grade this holder last showed, so classes do
            // not pile up when rows are recycled.
            itemView.findViewById<LinearLayout>(R.id.admin_scan_distribute_book_class_layout).removeAllViews()

            // The index decides the divider flag; for three classes, indices 0 and 1 show one and
            // index 2 does not.
            for(i in 0 until bean.classs.size){
                val classView = AdminScanDistributeBookItemView(context)
                // every class row except the last one shows a divider
                classView.setData(bean.classs[i],i != bean.classs.size - 1,object : AdminScanDistributeBookItemView.OnClassItemClickListener {
                    override fun onClassClick(classId: String) {
                        // Only the class id is sent; the grade of the row is not passed to the
                        // listener.
                        listener.onDistributeToClassClicked(classId)
                    }
                })
                itemView.findViewById<LinearLayout>(R.id.admin_scan_distribute_book_class_layout).addView(classView)
            }
        }
    }


    /**
     * Implemented by the caller to act when a class is chosen as the target.
     */
    interface OnAdminScanDistributeToClassClickListener{
        fun onDistributeToClassClicked(classId:String)
    }
}
