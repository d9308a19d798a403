/*
 * Lists HomeUserInfo entries with a rounded avatar and a name, and makes each row an on/off
 * toggle. Selection lives only in the row view's selected state, and the adapter keeps no set of
 * chosen users. The listener receives every change as an id and a flag and must track the
 * selection itself.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.HomeUserInfo
import kotlinx.android.synthetic.main.choice_user_item_layout.view.*

/**
 * 选择用户列表适配器
 */
class ChoiceUserAdapter(private val context: Context, private val beans: List<HomeUserInfo>, private val listener: OnChoiceUserItemClickListener) : RecyclerView.Adapter<ChoiceUserAdapter.ViewHolder>() {
    // Shared by every row: it shows def_image while the avatar loads or if loading fails, and
    // rounds the corners by the choice_user_avatar_rate dimension in pixels.
    private val requestOptions = RequestOptions().error(R.drawable.def_image).placeholder(R.drawable.def_image).transform(RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.choice_user_avatar_rate)))

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.choice_user_item_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * 返回item个数
     */
    override fun getItemCount() = beans.size

    /**
     * 绑定ViewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }


    /**
     * ViewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: HomeUserInfo) {
            Glide.with(context).load(bean.avatar).apply(requestOptions).into(itemView.choice_user_image)
            itemView.choice_user_name.text = bean.name
            // Each tap toggles the row's selected state and reports it with the user's id.
            itemView.setOnClickListener {
                it.isSelected = !it.isSelected
                // The flag is read after the toggle, so a first tap reports true and a second tap
                // on the same row reports false.
                listener.onUserClick(bean.id, it.isSelected)
            }
        }
    }

    /**
     * 选择用户监听
     */
    interface OnChoiceUserItemClickListener {
        /**
         * 选择用户点击事件
         */
        fun onUserClick(uid: String, selected: Boolean)
    }
}
