/*
 * Shows a city ranking of schools in a RecyclerView, with the caller's own school pinned as the
 * first row above the ranked list. setData rebuilds the backing list and triggers a full rebind.
 * RecyclerView then calls onCreateViewHolder to inflate rows and onBindViewHolder, which hands the
 * position and matching entry to ViewHolder.bindData. bindData picks a medal icon or a plain
 * number from the entry's index string and shades row 0 apart from the rest.
 */
package com.calretro.console.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.StatisticsRankingCitySchoolInfo
import java.util.Locale

class AdminStatisticsRankingCityAdapter(private val context: Context) :
    RecyclerView.Adapter<AdminStatisticsRankingCityAdapter.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; it changes only through setData,
     * after which index 0 is the school passed as thisSchool.
     */
    private val beans: MutableList<StatisticsRankingCitySchoolInfo> = mutableListOf()

    /**
     * Puts thisSchool first and appends list unchanged, so a list of 3 gives getItemCount 4;
     * nothing removes thisSchool if list also contains it, so it would then show twice.
     */
    fun setData(thisSchool: StatisticsRankingCitySchoolInfo, list: List<StatisticsRankingCitySchoolInfo>) {
        this.beans.clear()
        this.beans.add(thisSchool)
        this.beans.addAll(list)
        // Full refresh: every visible row is rebound, with no per-item change animation.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_statistics_ranking_city_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, beans[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindData(position: Int, bean: StatisticsRankingCitySchoolInfo) {
            // Matches the index text exactly: "1", "2" and "3" get an icon, while anything else,
            // such as "4" or "01", falls to the numeric branch and is shown as written.
            when(bean.index) {
                "1" -> {
                    // Each branch sets the visibility of both the icon and the number view because
                    // rows are recycled; a row that last showed rank 5 would otherwise keep its
                    // number visible beside the medal.
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_city_item_ranking_icon).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_city_item_ranking_num).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_city_item_ranking_icon).setImageResource(R.drawable.icon_one)
                }
                "2" -> {
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_city_item_ranking_icon).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_city_item_ranking_num).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_city_item_ranking_icon).setImageResource(R.drawable.icon_two)
                }
                "3" -> {
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_city_item_ranking_icon).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_city_item_ranking_num).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_city_item_ranking_icon).setImageResource(R.drawable.icon_three)
                }
                else -> {
                    // The icon is hidden here so a recycled row that last held a medal does not
                    // keep its image next to the number.
                    itemView.findViewById<ImageView>(R.id.admin_statistics_ranking_city_item_ranking_icon).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_city_item_ranking_num).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.admin_statistics_ranking_city_item_ranking_num).text = bean.index
                }
            }
            itemView.findViewById<TextView>(R.id.admin_statistics_ranking_city_item_school_name).text = bean.name
            // num and average are formatted with %s, so each appears as its string form followed
            // by the 本 suffix; a num of 12 shows as 12本.
            itemView.findViewById<TextView>(R.id.admin_statistics_ranking_city_item_book_count).text = String.format(Locale.CHINA, "%s本", bean.num)
            itemView.findViewById<TextView>(R.id.admin_statistics_ranking_city_item_book_avager).text = String.format(Locale.CHINA, "%s本", bean.average)

            // The first row holds the own school passed to setData
            if (position == 0) {
                // Shading follows the position, not the index, so the own school at row 0 gets
                // window_bg even when its rank is 7 and it shows the number 7; the else branch
                // resets recycled rows to white.
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.window_bg))
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }
}
