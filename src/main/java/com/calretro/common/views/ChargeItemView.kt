/*
 * Shows one charge option as an amount with a description, styled as selected or unselected, and
 * reports taps to a listener along with the amount. Every constructor inflates the child layout
 * first. setData then stores the bean, fills the texts, picks a style from the bean's select flag
 * and installs the click handler. setChargeSelected later restyles the view without touching the
 * stored bean.
 */
package com.calretro.common.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.calretro.R
import com.calretro.app.response.ChargeItemBean

import kotlinx.android.synthetic.main.charge_item_view_layout.*

class ChargeItemView:LinearLayout
{
    // All three constructors call initView, so the child views exist whether the view is built in
    // code or inflated from XML.
    constructor(context: Context):super(context)
    {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?):super(context,attrs)
    {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int):super(context,attrs,defStyleAttr)
    {
        initView(context)
    }

    private fun initView(context: Context)
    {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // which is where setData and setChargeSelected look them up.
        LayoutInflater.from(context).inflate(R.layout.charge_item_view_layout,this)
    }

    // Stays null until setData runs, so until then getChargeMoney returns null.
    private var chargeInfo : ChargeItemBean?=null

    fun setData(bean: ChargeItemBean)
    {
        chargeInfo=bean
        charge_item_title_view.text=bean.money
        charge_item_desc_view.text=bean.text
        // Only the exact string "yes" selects the highlighted style; any other value, such as
        // "no", takes the unselected branch.
        if (bean.select=="yes"){
            charge_item_content_layout.setBackgroundResource(R.drawable.shape_item_selected_bg)
            charge_item_title_view.setTextColor(ContextCompat.getColor(context,R.color.white))
            charge_item_desc_view.setTextColor(ContextCompat.getColor(context,R.color.white))
        }else{
            charge_item_content_layout.setBackgroundResource(R.drawable.shape_item_unselected_bg)
            charge_item_title_view.setTextColor(ContextCompat.getColor(context,R.color.color333))
            charge_item_desc_view.setTextColor(ContextCompat.getColor(context,R.color.color999))
        }
        charge_item_content_layout.setOnClickListener(object :OnClickListener{
            override fun onClick(p0: View?) {
                // The listener and chargeInfo are read at tap time, so a listener set after
                // setData still receives taps, and a tap with no listener does nothing. The tap
                // itself never changes the styling.
                listener?.onChargeItemClick(chargeInfo?.money)
            }
        })
    }

    // Uses the same two styles as setData but follows the argument; chargeInfo and its select
    // value stay as they were.
    fun setChargeSelected(selected:Boolean)
    {
        if (selected)
        {
            charge_item_content_layout.setBackgroundResource(R.drawable.shape_item_selected_bg)
            charge_item_title_view.setTextColor(ContextCompat.getColor(context,R.color.white))
            charge_item_desc_view.setTextColor(ContextCompat.getColor(context,R.color.white))
        }else{
            charge_item_content_layout.setBackgroundResource(R.drawable.shape_item_unselected_bg)
            charge_item_title_view.setTextColor(ContextCompat.getColor(context,R.color.color333))
            charge_item_desc_view.setTextColor(ContextCompat.getColor(context,R.color.color999))
        }
    }

    fun getChargeMoney():String?
    {
        return chargeInfo?.money
    }

    private var listener:OnChargeItemClickListener?=null

    fun setOnChargeItemClickListener(l:OnChargeItemClickListener)
    {
        listener=l
    }

    interface OnChargeItemClickListener
    {
        fun onChargeItemClick(money:String?)
    }
}
