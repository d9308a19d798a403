/*
 * Shows a class ranking list. setData copies items into beans and redraws the list,
 * onCreateViewHolder inflates read_class_rank_item_layout, and onBindViewHolder passes each
 * position and its item to ViewHolder.bindData. bindData sets the row colour by position, shows a
 * rank image or the index text, loads the avatar with Glide, and fills in the name and book count.
 */
package com.calretro.main.adapter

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
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.ReadClassRankItemInfo

import java.util.Locale

/**
 * 班级排行列表适配器
 */
class ReadClassRankAdapter(private val context: Context):RecyclerView.Adapter<ReadClassRankAdapter.ViewHolder>() {

    private val beans:MutableList<ReadClassRankItemInfo> = mutableListOf()
    /**
     * Shared by every avatar load: def_image shows while the avatar loads and also when the load
     * fails.
     */
    private val avatarRequestOptions:RequestOptions = RequestOptions()
            .error(R.drawable.def_image)
            .placeholder(R.drawable.def_image)
    /**
     * Copies the references from list into beans, so later changes to the caller's list do not
     * show until setData runs again; an empty list leaves no rows.
     */
    fun setData(list: List<ReadClassRankItemInfo>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view: View =LayoutInflater.from(context).inflate(R.layout.read_class_rank_item_layout,p0,false);
        val holder:ViewHolder =  ViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(p1,beans.get(p1))
    }

    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        fun bindData(position:Int,bean:ReadClassRankItemInfo){
            // The colour is chosen by position, not by rank. The white branch is needed because a
            // recycled view that was bound at position 0 would otherwise keep window_bg.
            if (position == 0){
                itemView.findViewById<LinearLayout>(R.id.read_class_rank_item_root_layout).setBackgroundColor(ContextCompat.getColor(context,R.color.window_bg))
            }else{
                itemView.findViewById<LinearLayout>(R.id.read_class_rank_item_root_layout).setBackgroundColor(ContextCompat.getColor(context,R.color.white))
            }
            var rank = bean.index
            // The rank is matched as a string, so only exactly "1", "2" or "3" get the icon_one,
            // icon_two or icon_three image; a value such as "01" or "4" falls to else.
            when(rank){
                "1"->{
                    itemView.findViewById<ImageView>(R.id.read_class_rank_item_icon_view).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.read_class_rank_item_rank_view).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.read_class_rank_item_icon_view).setImageResource(R.drawable.icon_one)
                }
                "2"->{
                    itemView.findViewById<ImageView>(R.id.read_class_rank_item_icon_view).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.read_class_rank_item_rank_view).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.read_class_rank_item_icon_view).setImageResource(R.drawable.icon_two)
                }
                "3"->{
                    itemView.findViewById<ImageView>(R.id.read_class_rank_item_icon_view).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.read_class_rank_item_rank_view).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.read_class_rank_item_icon_view).setImageResource(R.drawable.icon_three)
                }
                else->{
                    // Every branch sets the visibility of both views, so a recycled row that
                    // showed an icon hides it and shows the text index instead.
                    itemView.findViewById<ImageView>(R.id.read_class_rank_item_icon_view).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.read_class_rank_item_rank_view).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.read_class_rank_item_rank_view).text = bean.index
                }
            }

            Glide.with(context).load(bean.avarar).apply(avatarRequestOptions).into(itemView.findViewById<ImageView>(R.id.read_class_rank_item_user_avater))
            itemView.findViewById<TextView>(R.id.read_class_rank_item_user_name).text = bean.name
            // num goes through %s, so any value prints in its string form; for example, num 5
            // gives "5本".
            itemView.findViewById<TextView>(R.id.read_class_rank_item_user_book_count).text = String.format(Locale.CHINA,"%s本",bean.num)
        }
    }
}
