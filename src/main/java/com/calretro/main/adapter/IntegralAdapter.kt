/*
 * Shows a list of score entries in which each row is styled as active or greyed out by its state
 * string, and passes taps on active rows to the listener it was given. The caller hands over a
 * full list through setData. RecyclerView then reads the count, inflates rows in
 * onCreateViewHolder and fills them through the holder's bindData. Only "yes" rows get a click
 * handler.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.IntegralLocalDetail

class IntegralAdapter(private val context: Context, private val listener : OnIntegralItemClickListener) : RecyclerView.Adapter<IntegralAdapter.ViewHolder>() {

    private val beans = mutableListOf<IntegralLocalDetail>()

    /**
     * Replaces the whole list rather than appending, so an empty list clears the screen. The items
     * are added into beans, so later changes to the caller's list don't show until setData runs
     * again.
     */
    fun setData(list : List<IntegralLocalDetail>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Passing the parent with attachToRoot false applies the parent's layout params while leaving
     * RecyclerView to attach the row itself.
     */
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.integral_item_adapter_layout, p0, false))
    }

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        fun bindData(bean: IntegralLocalDetail){
            // A reused row keeps the icon, colours, arrow and listener from its last binding, so
            // each branch sets all of them. A state other than "yes" or "no" changes none of them.
            when(bean.state){
                "yes" -> {
                    (itemView.findViewById(R.id.integral_item_icon) as ImageView).setImageResource(R.drawable.jifen_jieyue)
                    (itemView.findViewById(R.id.integral_item_title) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color333))
                    (itemView.findViewById(R.id.integral_item_total_score) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color333))
                    (itemView.findViewById(R.id.integral_item_now_score) as TextView).setTextColor(ContextCompat.getColor(context, R.color.colorBase))
                    (itemView.findViewById(R.id.integral_item_arrow) as ImageView).visibility = View.VISIBLE
                    itemView.setOnClickListener {
                        listener.onItemClick(bean)
                    }
                }
                "no" -> {
                    // Cleared so that a holder reused from a "yes" row stops forwarding taps.
                    itemView.setOnClickListener(null)
                    (itemView.findViewById(R.id.integral_item_icon) as ImageView).setImageResource(R.drawable.jifen_huanjing)
                    (itemView.findViewById(R.id.integral_item_title) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color999))
                    (itemView.findViewById(R.id.integral_item_total_score) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color999))
                    (itemView.findViewById(R.id.integral_item_now_score) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color999))
                    (itemView.findViewById(R.id.integral_item_arrow) as ImageView).visibility = View.INVISIBLE
                }
            }

            (itemView.findViewById(R.id.integral_item_title) as TextView).text = bean.title
            (itemView.findViewById(R.id.integral_item_total_score) as TextView).text = bean.full
            (itemView.findViewById(R.id.integral_item_now_score) as TextView).text = bean.now
        }
    }

    /**
     * Gets the whole bean of the tapped row, and is called only for rows whose state is "yes".
     */
    interface OnIntegralItemClickListener{
        fun onItemClick(detail : IntegralLocalDetail)
    }
}
