/*
 * Shows a list of charge amounts and tracks which one is selected. setData replaces the whole list
 * and redraws. setSelectedIndex rewrites every item's select flag so that at most one reads "yes",
 * and bindData turns that flag into the text view's selected state. Taps report the row position
 * and amount to the listener, and the highlight moves only when setSelectedIndex is called.
 */
package com.calretro.my.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calretro.R
import com.calretro.app.response.ChargeItemBean
import kotlinx.android.synthetic.main.my_wallet_item_layout.view.*

class MyWalletAdapter(private val context: Context, private val listener: OnWalletItemClickListener) :
    RecyclerView.Adapter<MyWalletAdapter.ViewHolder>() {
    // The adapter's own copy of the rows; setData copies into it, so later changes to the caller's
    // list do not show until setData runs again.
    private val beans = mutableListOf<ChargeItemBean>()


    fun setData(list: List<ChargeItemBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    // Marks only the item at the given index as selected
    fun setSelectedIndex(index: Int) {
        (0 until beans.size).forEach {
            // An index outside 0 until size, such as -1, leaves every item at "no", which clears
            // the selection.
            beans[it].select = if (index == it) "yes" else "no"
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(position: Int, bean: ChargeItemBean) {
            itemView.my_wallet_item_text.text = bean.money
            itemView.my_wallet_item_text.isSelected = bean.select == "yes"
            itemView.setOnClickListener {
                // The position is captured at bind time; every change here calls
                // notifyDataSetChanged, so rows are rebound and the captured index stays current.
                listener.onItemClick(position, bean.money)
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.my_wallet_item_layout, p0, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(p1, beans[p1])
    }

    interface OnWalletItemClickListener {
        fun onItemClick(index: Int, money: String)
    }
}
