/*
 * Lists unpaid book orders, each showing a cover loaded through Glide, a name, a status title and
 * an amount. Each row has two tap targets: the pay button reports the item's sn to the listener,
 * and a tap elsewhere on the row starts BookBorrowLogActivity with the item's note as "logId".
 * setData replaces the list and redraws all rows.
 */
package com.calretro.my.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.WaitPayItemBean
import com.calretro.book.ui.BookBorrowLogActivity
import kotlinx.android.synthetic.main.wait_pay_item_layout.view.*

import java.util.Locale

class WaitPayAdapter(private val context: Context, private val listener: OnWaitPayButtonClickListener) :
    RecyclerView.Adapter<WaitPayAdapter.ViewHolder>() {
    private val beans = mutableListOf<WaitPayItemBean>()
    /**
     * Built once and shared by every row; the same drawable shows while the cover loads and if
     * loading fails.
     */
    private val requestOptions = RequestOptions().error(R.drawable.shouye_loading)
        .placeholder(R.drawable.shouye_loading)

    fun setData(list: List<WaitPayItemBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: WaitPayItemBean) {
            // Calling into() on a recycled ImageView replaces that view's earlier request, so a
            // slow cover from a previous row does not land here.
            Glide.with(context)
                .load(bean.bookCover)
                .apply(requestOptions)
                .into(itemView.wait_pay_item_book_cover)
            itemView.wait_pay_item_book_name.text = bean.bookName
            itemView.wait_pay_item_status.text = bean.title
            // %s inserts money as given, so "12.50" gives 支付金额：￥12.50; Locale.CHINA fixes the
            // formatting locale.
            itemView.wait_pay_item_money.text = String.format(Locale.CHINA, "支付金额：￥%s", bean.money)
            itemView.wait_pay_item_pay_button.setOnClickListener {
                listener.onPayClick(bean.sn)
            }
            // Opens the borrow log this payment belongs to
            itemView.setOnClickListener {
                val intent = Intent(context, BookBorrowLogActivity::class.java)
                intent.putExtra("logId", bean.note)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.wait_pay_item_layout, p0, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        p0.bindData(beans[p1])
    }

    interface OnWaitPayButtonClickListener {
        fun onPayClick(sn: String)
    }
}
