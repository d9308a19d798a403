/*
 * Shows family members in a RecyclerView, one row per MyFamilyDetailUser, followed by a single
 * footer row with add buttons. setData replaces the backing list and triggers a full rebind.
 * getItemViewType marks the position equal to the list size as the footer, and both
 * onCreateViewHolder and onBindViewHolder branch on that type. One inner ViewHolder class serves
 * both layouts, and every click goes to the listener passed in.
 */
package com.calretro.my.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.MyFamilyDetailUser
import com.calretro.extensions.getDpDimension
import kotlinx.android.synthetic.main.my_family_footer_view.view.*
import kotlinx.android.synthetic.main.my_family_item_layout.view.*
import java.util.Locale

class MyFamilyAdapter(private val context: Context, private val listener: OnAddChildClickListener) :
    RecyclerView.Adapter<MyFamilyAdapter.ViewHolder>() {

    /**
     * Shared by all avatar loads: the default image shows while loading and on failure, and
     * corners are rounded by a dimension read once, when the adapter is built.
     */
    private val requestOptions = RequestOptions()
        .error(R.drawable.def_image)
        .placeholder(R.drawable.def_image)
        .transform(RoundedCorners(context.getDpDimension(R.dimen.my_family_avatar_radio)))

    private val beans: MutableList<MyFamilyDetailUser> = mutableListOf()

    /**
     * Replaces rather than appends, so callers pass the whole member list each time; elements are
     * copied into beans, so later edits to the passed list don't show until the next call.
     */
    fun setData(list: List<MyFamilyDetailUser>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Any view type other than typeData gets the footer layout in onCreateViewHolder.
     */
    private val typeData: Int = 1
    private val typeFooter: Int = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == typeData) {
            return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.my_family_item_layout, parent, false)
            )
        } else {
            return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.my_family_footer_view, parent, false)
            )
        }
    }

    // One footer row follows the members; the list stays empty when there are no members.
    override fun getItemCount(): Int = if (beans.size == 0) 0 else beans.size + 1

    override fun getItemViewType(position: Int): Int {
        // With 3 members, positions 0 to 2 are rows and position 3 is the footer, which fills the
        // extra slot getItemCount adds.
        if (position == beans.size) return typeFooter
        return typeData
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            typeData -> {
                holder.bindData(beans[position])
            }
            else -> {
                holder.bindFootData()
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are reused, so each visibility below is set in both directions so a recycled row
         * doesn't keep the previous member's state.
         */
        fun bindData(bean: MyFamilyDetailUser) {
            Glide.with(context)
                .load(bean.avatar)
                .apply(requestOptions)
                .into(itemView.my_family_item_user_avatar)
            itemView.my_family_item_user_name?.run {
                text = bean.name
            }
            val mobileTextView = itemView.my_family_item_user_mobile
            mobileTextView?.run {
                text = bean.mobile
            }
            val classTextView = itemView.my_family_item_user_class
            classTextView?.run {
                text = String.format(Locale.CHINA, "%s %s", bean.school, bean.classs)
            }

            mobileTextView?.visibility = if (TextUtils.isEmpty(bean.mobile)) View.GONE
            else View.VISIBLE
            // Hidden if either school or classs is empty, so a half-filled entry is never shown.
            classTextView?.visibility =
                if (TextUtils.isEmpty(bean.classs) || TextUtils.isEmpty(bean.school))
                    View.GONE
                else View.VISIBLE

            itemView.my_family_item_user_info_layout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onEditClick(bean.uid)
                }
            })
            // An empty identity clears the text, so a reused row doesn't keep an old label.
            itemView.my_family_item_user_identity.text = if(bean.identity.isNotEmpty())String.format(Locale.CHINA, "（%s）", bean.identity) else ""
            // Only the first identity value shows the gender icon and birthday; the second and
            // every other value hide both.
            when(bean.identity){
                "学生"->{
                    itemView.my_family_item_gender_icon.visibility = View.VISIBLE
                    // Any other sex value, including empty, picks icon_nv.
                    itemView.my_family_item_gender_icon.setImageResource(if(bean.sex == "男") R.drawable.icon_nan else R.drawable.icon_nv)
                    itemView.my_family_item_birthday_view.text = bean.birthday
                    itemView.my_family_item_birthday_view.run {
                        if(bean.birthday.isNullOrEmpty()){
                            this.visibility = View.GONE
                        }else{
                            this.visibility = View.VISIBLE
                        }
                    }
                }

                "家长"->{
                    itemView.my_family_item_gender_icon.visibility = View.GONE
                    itemView.my_family_item_birthday_view.visibility = View.GONE
                }

                else ->{
                    itemView.my_family_item_gender_icon.visibility = View.GONE
                    itemView.my_family_item_birthday_view.visibility = View.GONE
                }
            }
        }

        /**
         * Binds no member data; it only wires the two footer buttons, skipping any missing from
         * the layout.
         */
        fun bindFootData() {
            itemView.my_family_add_child?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onAddChildClick()
                }

            })

            itemView.my_family_add_parent?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    listener.onAddParentClick()
                }
            })
        }
    }

    /**
     * Receives every click from this adapter: add child and add parent from the footer, and edit
     * with the member uid from a row.
     */
    interface OnAddChildClickListener {
        fun onAddChildClick()
        fun onEditClick(uid: String)
        fun onAddParentClick()
    }
}
