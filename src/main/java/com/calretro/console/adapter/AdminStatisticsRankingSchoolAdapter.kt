/*
 * Shows a ranked list of entries for one school in a RecyclerView, with rank, name, the master
 * field and book count and average on each row. setData replaces the whole backing list and forces
 * a full rebind. onBindViewHolder passes the entry at each position to ViewHolder.bindData, which
 * fills the inflated row. Unlike the city ranking, no row is pinned or shaded, so the order on
 * screen is exactly the order of the list given.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.StatisticsRankingSchoolClassInfo
import java.util.Locale

class AdminStatisticsRankingSchoolAdapter(private val context: Context): RecyclerView.Adapter<AdminStatisticsRankingSchoolAdapter.ViewHolder>() {

    /**
     * Kept in the order given to setData; getItemCount and onBindViewHolder read it directly, so
     * the list shows no rows until setData runs.
     */
    private val beans: MutableList<StatisticsRankingSchoolClassInfo> = mutableListOf()

    /**
     * Clears before copying, so each call replaces rather than appends, and passing an empty list
     * empties the screen.
     */
    fun setData(list: List<StatisticsRankingSchoolClassInfo>) {
        this.beans.clear()
        this.beans.addAll(list)
        // Full refresh: every visible row is rebound, with no per-item change animation.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_statistics_ranking_school_adapter_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindData(bean: StatisticsRankingSchoolClassInfo) {
            // Matches the index text exactly: only "1", "2" and "3" get a medal icon, while values
            // like "4" or "01" fall to the numeric branch.
            when(bean.index) {
                "1" -> {
                    // Both views are set in every branch because rows are recycled; without
                    // resetting the number view, a row that last showed rank 8 would keep that
                    // number beside the medal.
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_school_item_ranking_icon).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_ranking_num).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_school_item_ranking_icon).setImageResource(R.drawable.icon_one)
                }
                "2" -> {
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_school_item_ranking_icon).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_ranking_num).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_school_item_ranking_icon).setImageResource(R.drawable.icon_two)
                }
                "3" -> {
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_school_item_ranking_icon).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_ranking_num).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_school_item_ranking_icon).setImageResource(R.drawable.icon_three)
                }
                else -> {
                    // Other ranks show bean.index as written, for example "10", and the icon is
                    // hidden so a recycled medal row does not keep its image.
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_school_item_ranking_icon).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_ranking_num).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_ranking_num).text = bean.index
                }
            }
            itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_school_name).text = bean.name
            itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_teachers).text = bean.master
            // num and average go through %s, so each shows as its string form plus 本; an average
            // of 4 shows as 4本.
            itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_book_count).text = String.format(Locale.CHINA, "%s本", bean.num)
            itemView.findViewById<TextView>(R.id.admin_statistics_ranking_school_item_book_avager).text = String.format(Locale.CHINA, "%s本", bean.average)

        }
    }
}
