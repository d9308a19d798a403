/*
 * Shows a paged list of education items, each as a cover image and a subject title, and opens
 * EducationDetailActivity for the tapped item. Callers push pages in through setData. The
 * RecyclerView then reads the rows through getItemCount and onBindViewHolder, and the inner
 * ViewHolder uses the adapter's context and shared Glide options.
 */
package com.calretro.main.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.EducationItemInfo
import com.calretro.main.ui.EducationDetailActivity

class EducationAdapter(private val context: Context) : RecyclerView.Adapter<EducationAdapter.ViewHolder>() {
    /**
     * Backing list for every row. setData is the only method that changes it; getItemCount and
     * onBindViewHolder read from it.
     */
    private val beans: MutableList<EducationItemInfo> = mutableListOf()
    /**
     * Built once and shared by every bind, so Glide shows the same drawable while loading and when
     * the load fails.
     */
    private val requestOptions: RequestOptions = RequestOptions()
            .error(R.drawable.shouye_loading)
            .placeholder(R.drawable.shouye_loading)

    fun setData(page: Int, list: List<EducationItemInfo>) {
        // Page 1 starts over and any other page number appends. Page 1 with 10 items gives 10
        // rows, and page 2 with 10 more gives 20. An empty list on page 1 empties the view.
        if (page == 1) beans.clear()

        beans.addAll(list)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EducationAdapter.ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.education_item_layout, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: EducationAdapter.ViewHolder, position: Int) {
        holder.bindDta(beans[position])
    }

    /**
     * Inner so it can reach the adapter's context and requestOptions.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindDta(bean: EducationItemInfo) {
            Glide.with(context)
                    .load(bean.pic)
                    .apply(requestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.education_item_pic))

            itemView.findViewById<TextView>(R.id.education_item_title)
                    .text = bean.subject

            // The listener is replaced on each bind, so a recycled row opens the item it now
            // shows.
            itemView.setOnClickListener {
                val intent = Intent(context, EducationDetailActivity::class.java)
                intent.putExtra("id", bean.id)
                context.startActivity(intent)
            }
        }
    }
}
