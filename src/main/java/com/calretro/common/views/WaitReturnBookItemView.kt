/*
 * Shows one borrowed book that has not been returned yet: Glide loads its cover and the name is
 * written into the layout. setData also wires three click handlers. The return button passes the
 * bean's note to the caller's listener. Tapping the cover or the name opens BookBorrowLogActivity
 * with that same note as the "logId" extra. The view keeps no fields, so each setData call
 * replaces both the content and the handlers.
 */
package com.calretro.common.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.BorrowUnReturnBookListBean
import com.calretro.book.ui.BookBorrowLogActivity

class WaitReturnBookItemView:LinearLayout
{
    constructor(context: Context?):super(context)
    {
       initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?):super(context,attrs)
    {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr:Int):super(context,attrs,defStyleAttr)
    {
        initView(context)
    }

    fun initView(context: Context?)
    {
        LayoutInflater.from(context).inflate(R.layout.wait_return_book_item_view_layout,this)
    }

    fun setData(bean:BorrowUnReturnBookListBean,listener:OnReturnBuyClickListener)
    {
       // Glide shows shouye_loading as the placeholder while the cover loads, and keeps showing it
       // if the load fails.
       Glide.with(context).load(bean.book.cover)
               .apply(RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading))
               .into(findViewById<ImageView>(R.id.wait_return_item_book_cover))
        findViewById<TextView>(R.id.wait_return_book_name).text=bean.book.name
        findViewById<TextView>(R.id.wait_return_button).setOnClickListener(object :OnClickListener{
            override fun onClick(p0: View?) {
                // The listener is captured by this closure rather than stored, so a later setData
                // call with another listener replaces this handler.
                listener.onReturnBuy(bean.note)
            }
        })
        findViewById<ImageView>(R.id.wait_return_item_book_cover).setOnClickListener(object :
                OnClickListener {
            override fun onClick(p0: View?) {
                //跳转详情
                val intent=Intent(context,BookBorrowLogActivity::class.java)
                // The note doubles as the id of the borrow log that the detail screen opens.
                intent.putExtra("logId",bean.note)
                // Starts the activity from the view's own context.
                context.startActivity(intent)
            }
        })

        // This handler does the same thing as the cover handler, so a tap on either the picture or
        // the title opens the log.
        findViewById<TextView>(R.id.wait_return_book_name).setOnClickListener(object :
                OnClickListener {
            override fun onClick(p0: View?) {
                //跳转详情
                val intent=Intent(context,BookBorrowLogActivity::class.java)
                intent.putExtra("logId",bean.note)
                context.startActivity(intent)
            }
        })
    }

    interface OnReturnBuyClickListener
    {
        fun onReturnBuy(note:String)
    }
}
