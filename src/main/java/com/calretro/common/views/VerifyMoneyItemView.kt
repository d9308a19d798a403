/*
 * Amount option that shows a money value and switches between selected and unselected styling. The
 * initial state comes from the constructor, and setSelectedMoney can be called again later to
 * restyle it without touching the value text.
 */
package com.calretro.common.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R

/**
 * 单个金额选项卡布局
 */
class VerifyMoneyItemView(context: Context?, moneyValue: String, selected: Boolean) : LinearLayout(context) {

    init {
        initView(context, moneyValue, selected)
    }

    private fun initView(context: Context?, moneyValue: String, selected: Boolean) {
        LayoutInflater.from(context).inflate(R.layout.verify_money_item_view_layout, this)
        this.findViewById<TextView>(R.id.verify_money_item_value_view).text = moneyValue
        // Applied at creation so the card never appears unstyled.
        setSelectedMoney(selected)
    }

    /**
     * Selected swaps in the selected background and gives value and description two different
     * colors; unselected uses the other background and one shared color for both texts.
     */
    fun setSelectedMoney(selected: Boolean) {
        when (selected) {
            true -> {
                this.findViewById<LinearLayout>(R.id.verify_money_item_container_layout)
                        .setBackgroundResource(R.drawable.shape_verify_money_item_selected_bg)
                this.findViewById<TextView>(R.id.verify_money_item_value_view)
                        .setTextColor(ContextCompat.getColor(this@VerifyMoneyItemView.context, R.color.colorAuthor))
                this.findViewById<TextView>(R.id.verify_money_item_desc_view)
                        .setTextColor(ContextCompat.getColor(this@VerifyMoneyItemView.context, R.color.color333))
            }
            false -> {
                this.findViewById<LinearLayout>(R.id.verify_money_item_container_layout)
                        .setBackgroundResource(R.drawable.shape_verify_money_item_unselected_bg)
                this.findViewById<TextView>(R.id.verify_money_item_value_view)
                        .setTextColor(ContextCompat.getColor(this@VerifyMoneyItemView.context, R.color.color999))
                this.findViewById<TextView>(R.id.verify_money_item_desc_view)
                        .setTextColor(ContextCompat.getColor(this@VerifyMoneyItemView.context, R.color.color999))
            }
        }
    }
}
