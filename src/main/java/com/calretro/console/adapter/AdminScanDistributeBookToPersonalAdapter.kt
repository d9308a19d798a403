/*
 * Shows one row per person with a name, a book count, the titles of that person's books, and a
 * scan button. The caller loads rows through setData, which replaces the list and redraws every
 * row. Each bind rebuilds the book title views from the bean, and tapping the scan button sends
 * the person's user id to the listener.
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
import com.calretro.app.response.AdminScanDistributeBookToPersonalData
import com.calretro.common.views.AdminScanDistributeBookToPersonalBookItemView

import java.util.Locale

class AdminScanDistributeBookToPersonalAdapter(private val context: Context, private val listener : OnAdminScanDistributeClickListener) : RecyclerView.Adapter<AdminScanDistributeBookToPersonalAdapter.ViewHolder>(){

    /**
     * Filled only by setData; each entry becomes one person row.
     */
    private val beans = mutableListOf<AdminScanDistributeBookToPersonalData>()

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list
     * stay hidden until this is called again.
     */
    fun setData(list: List<AdminScanDistributeBookToPersonalData>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_scan_distribute_book_to_personal_item_layout,p0,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

        fun bindData(bean:AdminScanDistributeBookToPersonalData){
            itemView.findViewById<TextView>(R.id.admin_scan_distribute_book_to_personal_item_user_name).text = bean.user.name
            // The count comes from num, not from the size of the book list; for example, num 2
            // shows "2 本".
            itemView.findViewById<TextView>(R.id.admin_scan_distribute_book_to_personal_item_count_view).text = String.format(Locale.CHINA,"%s 本",bean.num)
            // Recycled holders keep the previous person's title views, so these are removed before
            // the current titles are added.
            itemView.findViewById<LinearLayout>(R.id.admin_scan_distribute_book_to_personal_item_book_layout).removeAllViews()

            // Only each book's name is shown, in list order; an empty book list leaves the layout
            // empty.
            for(e in bean.book){
                val bookView = AdminScanDistributeBookToPersonalBookItemView(context)
                bookView.setData(e.bookName)
                itemView.findViewById<LinearLayout>(R.id.admin_scan_distribute_book_to_personal_item_book_layout).addView(bookView)
            }

            // The click listener is set again on each bind, so the button always reports the user
            // shown now rather than an earlier occupant of this holder.
            itemView.findViewById<TextView>(R.id.admin_scan_distribute_book_to_personal_item_scan_button).setOnClickListener {
                listener.onAdminScanDistributeToPerson(bean.user.id)
            }
        }
    }


    /**
     * Implemented by the caller to start the scan for the person with the given user id.
     */
    interface OnAdminScanDistributeClickListener{
        fun onAdminScanDistributeToPerson(uid: String)
    }
}
