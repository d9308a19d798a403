/*
 * Shows one book that is waiting to be picked up. The constructors inflate the layout into this
 * view, and setData fills in the cover, name and state from an UntakeBookInfo.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.UntakeBookInfo

import kotlinx.android.synthetic.main.wait_take_book_view_layout.view.*

class WaitTakeBookView:LinearLayout
{
    constructor(context: Context):super(context)
    {
        initView(context)
    }

    constructor(context: Context, attrs:AttributeSet?):super(context,attrs)
    {
        initView(context)
    }

    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr)
    {
        initView(context)
    }

    private fun initView(context: Context)
    {
        LayoutInflater.from(context).inflate(R.layout.wait_take_book_view_layout,this)
    }

    fun setData(bean: UntakeBookInfo)
    {
        // The shouye_loading drawable stands in for the cover while it loads and after a failed
        // load.
        Glide.with(context).load(bean.cover)
                .apply(RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading))
                .into(wait_take_book_cover)
        wait_take_book_name.text=bean.name
        // The state text is shown exactly as it arrives in the bean.
        wait_take_book_status.text=bean.state
    }
}
