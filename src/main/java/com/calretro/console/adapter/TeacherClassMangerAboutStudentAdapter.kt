/*
 * Shows a header with class statistics, followed by one row per student, in a RecyclerView.
 * setData stores the response, copies its student list into beans and refreshes the list.
 * getItemCount and getItemViewType together reserve position 0 for the header, so data rows map to
 * beans[position - 1]. The header and the rows share one ViewHolder class that differs only in the
 * inflated layout, and every bind looks up its views with findViewById. Taps on the header's order
 * title and on a row's delete button are handed to the OnDeleteStudentClickListener passed to the
 * constructor.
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

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.ClassManagerAboutStudentInfo
import com.calretro.app.response.ClassManagerAboutStudentUserInfo
import com.calretro.extensions.getDpDimension

import java.util.Locale

class TeacherClassMangerAboutStudentAdapter(private val context: Context, val listener: OnDeleteStudentClickListener) : RecyclerView.Adapter<TeacherClassMangerAboutStudentAdapter.ViewHolder>() {

    /**
     * info keeps the whole response so the header can read the class name and counts, while beans
     * holds only the student list that the rows index into.
     */
    private var info: ClassManagerAboutStudentInfo? = null
    private val beans  = mutableListOf<ClassManagerAboutStudentUserInfo>()

    /**
     * Built once and shared by every avatar load: the same drawable is shown while loading and on
     * error, and corners are rounded by the value getDpDimension returns for common_margin.
     */
    private val requestOptions = RequestOptions()
            .error(R.drawable.def_image)
            .placeholder(R.drawable.def_image)
            .transform(RoundedCorners(context.getDpDimension(R.dimen.common_margin)))

    /**
     * Only their being distinct matters; onCreateViewHolder and onBindViewHolder both branch on
     * them.
     */
    private val typeHeader = 1
    private val typeData = 2

    /**
     * Clearing before addAll makes each call replace the list rather than append to it. A null
     * response or null data leaves beans empty, so only the header is shown. notifyDataSetChanged
     * rebinds every position, header included.
     */
    fun setData(data: ClassManagerAboutStudentInfo?) {
        this.info = data
        beans.clear()
        this.info?.data?.let { this.beans.addAll(it.list) }
        this.notifyDataSetChanged()
    }

    /**
     * Both branches build the same ViewHolder type, so onBindViewHolder must call the bind method
     * that matches the inflated layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        if (viewType == typeHeader) {
            val v = LayoutInflater.from(context)
                    .inflate(R.layout.teacher_class_manager_about_student_header_layout, parent, false)
            viewHolder =  ViewHolder(v)
        } else {
            val v = LayoutInflater.from(context)
                    .inflate(R.layout.teacher_class_manager_about_student_item_layout, parent, false)
            viewHolder =  ViewHolder(v)
        }
        return viewHolder
    }

    /**
     * The header is always counted, so both branches equal beans.size + 1: five students give 6
     * items, and no students give 1.
     */
    override fun getItemCount(): Int {
        return if (beans.size != 0) {
            beans.size + 1
        } else {
            1
        }
    }

    /**
     * The index is shifted by one for the header, so position 3 binds beans[2].
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == typeHeader) {
            holder.bindHeaderData()
        } else if (viewType == typeData){
            holder.bindData(beans[position - 1])
        }
    }

    /**
     * With an empty list only position 0 exists, and it is the header.
     */
    override fun getItemViewType(position: Int): Int {
        return if (beans.size == 0) {
            typeHeader
        } else {
            if (position == 0) {
                typeHeader
            } else {
                typeData
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Does nothing when info or its data is null, leaving the layout's default texts. The
         * click listeners are set again on every bind, replacing the earlier ones.
         */
        fun bindHeaderData() {
            info?.data?.let {
                itemView.findViewById<TextView>(R.id.teacher_class_manager_ranking_title).text = it.classs
                itemView.findViewById<TextView>(R.id.teacher_class_manager_ranking_title).setOnClickListener {
                    // Each tap flips the ranking container between VISIBLE and GONE.
                    itemView.findViewById<LinearLayout>(R.id.teacher_class_manager_ranking_container_layout).visibility = if (itemView.findViewById<LinearLayout>(R.id.teacher_class_manager_ranking_container_layout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
                // Registration, deposit and borrowing each fill three texts: class value, school
                // value and school ranking. All three ranking lines use the school_ranking string,
                // and every line is formatted with Locale.CHINA.
                itemView.findViewById<TextView>(R.id.teacher_class_manager_class_register_number).text = String.format(Locale.CHINA,context.getString(R.string.class_register_num), it.count.reg.classs)
                itemView.findViewById<TextView>(R.id.teacher_class_manager_school_register_number).text = String.format(Locale.CHINA,context.getString(R.string.school_register_num), it.count.reg.school)
                itemView.findViewById<TextView>(R.id.teacher_class_manager_school_register_ranking).text = String.format(Locale.CHINA,context.getString(R.string.school_ranking), it.count.reg.ranking)

                itemView.findViewById<TextView>(R.id.teacher_class_manager_class_money_number).text = String.format(Locale.CHINA,context.getString(R.string.class_deposit_num), it.count.deposit.classs)
                itemView.findViewById<TextView>(R.id.teacher_class_manager_school_money_number).text = String.format(Locale.CHINA,context.getString(R.string.school_deposit_num), it.count.deposit.school)
                itemView.findViewById<TextView>(R.id.teacher_class_manager_school_money_ranking).text = String.format(Locale.CHINA,context.getString(R.string.school_ranking), it.count.deposit.ranking)

                itemView.findViewById<TextView>(R.id.teacher_class_manager_class_borrow_number).text = String.format(Locale.CHINA,context.getString(R.string.class_borrow_num), it.count.borrowing.classs)
                itemView.findViewById<TextView>(R.id.teacher_class_manager_school_borrow_number).text = String.format(Locale.CHINA,context.getString(R.string.school_borrow_num), it.count.borrowing.school)
                itemView.findViewById<TextView>(R.id.teacher_class_manager_school_borrow_ranking).text = String.format(Locale.CHINA,context.getString(R.string.school_ranking), it.count.borrowing.ranking)

                // The adapter does not reorder anything itself; it only tells the listener, which
                // would need to call setData with new data.
                itemView.findViewById<TextView>(R.id.teacher_class_manager_list_order_title).setOnClickListener {
                    listener.onReloadOrder()
                }
            }
        }

        fun bindData(bean: ClassManagerAboutStudentUserInfo) {
           // The index is compared as a string. "1", "2" and "3" show a medal icon and hide the
           // text, and any other value is shown as text. Each branch sets both views' visibility,
           // so a recycled holder keeps no state from its previous row.
           when (bean.index) {
               "1" -> {
                   itemView.findViewById<ImageView>(R.id.teacher_class_manager_item_user_ranking_icon).visibility = View.VISIBLE
                   itemView.findViewById<ImageView>(R.id.teacher_class_manager_item_user_ranking_icon).setImageResource(R.drawable.icon_one)
                   itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_ranking_text).visibility = View.GONE
               }
               "2" -> {
                   itemView.findViewById<ImageView>(R.id.teacher_class_manager_item_user_ranking_icon).visibility = View.VISIBLE
                   itemView.findViewById<ImageView>(R.id.teacher_class_manager_item_user_ranking_icon).setImageResource(R.drawable.icon_two)
                   itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_ranking_text).visibility = View.GONE
               }
               "3" -> {
                   itemView.findViewById<ImageView>(R.id.teacher_class_manager_item_user_ranking_icon).visibility = View.VISIBLE
                   itemView.findViewById<ImageView>(R.id.teacher_class_manager_item_user_ranking_icon).setImageResource(R.drawable.icon_three)
                   itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_ranking_text).visibility = View.GONE
               }
               else -> {
                   itemView.findViewById<ImageView>(R.id.teacher_class_manager_item_user_ranking_icon).visibility = View.GONE
                   itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_ranking_text).visibility = View.VISIBLE
                   itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_ranking_text).text = bean.index
               }
           }
            // Loads the avatar with the shared options, so a failed load falls back to def_image.
            Glide.with(context)
                    .load(bean.avatar)
                    .apply(requestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.teacher_class_manager_item_user_avater))
            itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_name).text = bean.name
            itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_mobile).text = bean.phone

            // A row whose id is "0" shows its borrowing count instead of a delete button; for
            // example, borrowing "3" displays as "3本". Any other id shows the delete button, whose
            // click passes bean.id to the listener. Both branches set both visibilities so
            // recycled rows stay consistent.
            if (bean.id != "0") {
                itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_borrowing_num).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_delete_button).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_delete_button).setOnClickListener {
                    listener.onDeleteStudentClicked(bean.id)
                }
            } else {
                itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_borrowing_num).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_delete_button).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.teacher_class_manager_item_user_borrowing_num).text = String.format(Locale.CHINA, "%s本",bean.borrowing)
            }
        }
    }

    /**
     * Implemented by the adapter's owner: gid receives the id of the tapped row, and onReloadOrder
     * fires from the header's order title.
     */
    interface OnDeleteStudentClickListener {
        fun onDeleteStudentClicked(gid: String)
        fun onReloadOrder()
    }
}
