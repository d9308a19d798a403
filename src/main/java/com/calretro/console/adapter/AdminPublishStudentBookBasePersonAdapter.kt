/*
 * Shows one row per person for publishing student books: a checkbox, the person's name, a book
 * count, and a checkable line for each of their books. The caller loads rows through setData. Each
 * tap on a person's box or a book's box is sent to the listener, along with the row position and
 * the requested state. Nothing here changes the beans when a box is tapped, so the icons only
 * update after the caller changes the data and calls setData again.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.AdminPublishPersonBookBean
import com.calretro.common.views.BookCheckItemView

import java.util.Locale

class AdminPublishStudentBookBasePersonAdapter(val context:Context,val listener : OnAdminPublishStudentBookBoxClickListener):RecyclerView.Adapter<AdminPublishStudentBookBasePersonAdapter.ViewHolder>(){

    /**
     * The adapter owns this list; it is filled only by setData and read by position in
     * onBindViewHolder.
     */
    private var beans = ArrayList<AdminPublishPersonBookBean>()

    /**
     * Copies the given list into the adapter's own list and redraws every row, so later changes to
     * the caller's list are not seen until setData is called again.
     */
    fun setData(list:List<AdminPublishPersonBookBean>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_publish_student_book_base_person_item_layout,p0,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(p1,beans[p1])
    }

    inner class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){

        fun bindData(position: Int,bean:AdminPublishPersonBookBean){
            // The selected icon is used only when the person's checked flag is true; otherwise the
            // unselected icon is shown.
            itemView.findViewById<ImageView>(R.id.admin_publish_student_book_base_person_item_user_box).setImageResource(if(bean.user.checked) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
            itemView.findViewById<ImageView>(R.id.admin_publish_student_book_base_person_item_user_box).setOnClickListener {
                // Reports the opposite of the current checked state; for example, an unchecked
                // person yields onUserBoxClicked(position, true).
                listener.onUserBoxClicked(position,if(bean.user.checked) false else true)
            }
            itemView.findViewById<TextView>(R.id.admin_publish_student_book_base_person_item_user_name).text = bean.user.name
            // For example, num 3 gives "3 本".
            itemView.findViewById<TextView>(R.id.admin_publish_student_book_base_person_item_user_book_count).text = String.format(Locale.CHINA,"%s 本",bean.num)

            // Recycled holders still hold the previous row's book views, so these are cleared
            // before the current person's books are added.
            itemView.findViewById<LinearLayout>(R.id.admin_publish_student_book_base_person_item_book_layout).removeAllViews()
            for(i in 0 until bean.book.size){
                val bookView = BookCheckItemView(context)
                // The book's index inside this person's list is passed through with the row
                // position, so the listener gets both coordinates.
                bookView.setData(i,bean.book[i], object : BookCheckItemView.OnPersonWaitBookClickListener {
                    override fun onPersonWaitBookClick(bookIndex: Int, checked: Boolean) {
                        listener.onBookBoxClicked(position,bookIndex,checked)
                    }
                })

                itemView.findViewById<LinearLayout>(R.id.admin_publish_student_book_base_person_item_book_layout).addView(bookView)
            }
        }
    }

    /**
     * The caller implements this to receive row and book positions with the requested checked
     * state.
     */
    interface OnAdminPublishStudentBookBoxClickListener{
        fun onUserBoxClicked(userPosition: Int,checked: Boolean)
        fun onBookBoxClicked(userPosition: Int,bookPosition:Int,checked:Boolean)
    }
}
