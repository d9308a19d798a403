/*
 * Adapts a list of users into rows, each with a rounded avatar and a name. The row whose user id
 * matches the id given at construction is highlighted. A row click goes straight to the listener
 * with that row's user. The adapter keeps no selection state of its own, so the highlight does not
 * move unless a new adapter is built.
 */
package com.calretro.common.views

import android.content.Context
import android.support.v4.content.ContextCompat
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
import com.calretro.app.response.User

class SwitchUserAdapter(
    private val context: Context,
    private val beans: List<User>,
    private val selected: String,
    private val listener: OnSwitchUserItemClickListener
) : RecyclerView.Adapter<SwitchUserAdapter.ViewHolder>() {


    /**
     * These options are built once and shared by every row. The same image serves as the
     * placeholder and as the error image, and the corner radius comes from a dimension resource
     * converted to pixels.
     */
    private val requestOptions: RequestOptions =RequestOptions().error(R.drawable.def_image).placeholder(R.drawable.def_image).transform(RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.choice_user_avatar_rate)))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.swithc_user_item_layout,parent,false)
       return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: User) {
            val builder = Glide.with(context)
                .load(bean.avatar)
                .apply(requestOptions)

            builder.into(itemView.findViewById<ImageView>(R.id.switch_user_avatar))

            itemView.findViewById<TextView>(R.id.switch_user_name).text = bean.name

            // Highlight the currently selected user
            if(bean.id == selected) {
                itemView.findViewById<LinearLayout>(R.id.switch_user_root_view).setBackgroundColor(ContextCompat.getColor(context,R.color.colorSelectedBg))
                itemView.findViewById<TextView>(R.id.switch_user_name).setTextColor(ContextCompat.getColor(context,R.color.colorBase))
            } else {
                // Both branches set the background and text colours because holders are recycled.
                // Without this reset, a row reused after showing the selected user would keep its
                // highlight.
                itemView.findViewById<LinearLayout>(R.id.switch_user_root_view).setBackgroundColor(ContextCompat.getColor(context,R.color.white))
                itemView.findViewById<TextView>(R.id.switch_user_name).setTextColor(ContextCompat.getColor(context,R.color.color666))
            }

            // The listener is set on every bind so that a click reports the user now shown in this
            // row, not one bound earlier to the same holder.
            itemView.findViewById<LinearLayout>(R.id.switch_user_root_view).setOnClickListener {
                listener.onUserClick(bean)
            }
        }

    }

    interface OnSwitchUserItemClickListener {
        fun onUserClick(user: User)
    }

}
