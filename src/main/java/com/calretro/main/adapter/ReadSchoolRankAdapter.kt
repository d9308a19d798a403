/*
 * Shows the school-wide class ranking list. setData copies items into beans and redraws every row,
 * onCreateViewHolder inflates read_school_rank_item_layout, and onBindViewHolder passes each item
 * to ViewHolder.bidData. bidData shows a rank image or the index text, then fills in the class
 * name and book count; it sets no row colour and loads no image from the network.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.ReadSchoolRankItem

import java.util.Locale

/**
 * 学校班级排行列表适配器
 */
class ReadSchoolRankAdapter(private val context: Context):RecyclerView.Adapter<ReadSchoolRankAdapter.ViewHolder>() {

    private val beans:MutableList<ReadSchoolRankItem> = mutableListOf()
    /**
     * Replaces the contents of beans with the items of list, so the caller's list itself is not
     * kept; notifyDataSetChanged then rebinds every visible row.
     */
    fun setData(list: List<ReadSchoolRankItem>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view:View = LayoutInflater.from(context).inflate(R.layout.read_school_rank_item_layout,p0,false);
        var holder :ViewHolder = ViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bidData(beans.get(p1))
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bidData(bean: ReadSchoolRankItem){
            var rank = bean.index
            // index is compared as a string, so only "1", "2" and "3" show icon_one, icon_two or
            // icon_three; any other value, such as "10", is shown as text.
            when(rank){
                "1"->{
                    itemView.findViewById<TextView>(R.id.read_school_rank_item_rank_view).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.read_school_rank_item_icon_view).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.read_school_rank_item_icon_view).setImageResource(R.drawable.icon_one)
                }
                "2"->{
                    itemView.findViewById<TextView>(R.id.read_school_rank_item_rank_view).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.read_school_rank_item_icon_view).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.read_school_rank_item_icon_view).setImageResource(R.drawable.icon_two)
                }
                "3"->{
                    itemView.findViewById<TextView>(R.id.read_school_rank_item_rank_view).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.read_school_rank_item_icon_view).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.read_school_rank_item_icon_view).setImageResource(R.drawable.icon_three)
                }
                else->{
                    // Each branch sets the visibility of both views because rows are recycled;
                    // skipping one would leave an icon or rank text from an earlier item.
                    itemView.findViewById<TextView>(R.id.read_school_rank_item_rank_view).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.read_school_rank_item_icon_view).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.read_school_rank_item_rank_view).text = bean.index
                }
            }

            // class is a Kotlin keyword, so the property has to be reached with backticks.
            itemView.findViewById<TextView>(R.id.read_school_rank_item_class_name).text = bean.`class`
            // num is formatted through %s; for example, num 12 shows as "12本".
            itemView.findViewById<TextView>(R.id.read_school_rank_item_class_count).text = String.format(Locale.CHINA,"%s本",bean.num)
        }
    }
}
