/*
 * Shows a list of book records, each row with a cover, a name and optional buy and sign buttons,
 * and reports taps to a listener supplied by the host. The host passes a list to setData, which
 * replaces the adapter's copy and triggers a full rebind. onBindViewHolder then hands each record
 * to ViewHolder.bindData. bindData loads the cover with the shared Glide options, sets the name,
 * shows each button only when the record's action flag allows it, and wires three click handlers
 * that each report the record's note.
 */
package com.calretro.my.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.BorrowUnReturnBookListBean
import com.calretro.extensions.getDpDimension
import kotlinx.android.synthetic.main.wait_borrow_item_layout.view.*

class WaitReturnAdapter(private val context: Context,
                        private val listener: WaitReturnAdapter.OnWaitReturnBuyClickListener)
    : RecyclerView.Adapter<WaitReturnAdapter.ViewHolder>() {


    private var beans: MutableList<BorrowUnReturnBookListBean> = ArrayList()

    // Built once per adapter and reused for every row. The default image shows while loading and
    // when loading fails, and corners are rounded using the common_margin dimension converted
    // through getDpDimension.
    private val requestOptions = RequestOptions()
            .error(R.drawable.def_image)
            .placeholder(R.drawable.def_image)
            .transform(RoundedCorners(context.getDpDimension(R.dimen.common_margin)))

    // Copies the given elements into the adapter's own list, so later changes to the caller's list
    // are not shown until setData runs again. notifyDataSetChanged then rebinds every visible row.
    fun setData(list: List<BorrowUnReturnBookListBean>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.wait_borrow_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: BorrowUnReturnBookListBean) {
            Glide.with(context).load(bean.book.cover).apply(requestOptions).into(itemView.wait_return_item_book_cover)
            itemView.wait_return_item_book_name.text = bean.book.name
            // Only the exact string "yes" shows a button. Any other value, such as "Yes" or "no",
            // hides it with GONE, so the row closes the gap it would take.
            itemView.wait_return_item_buy_button.visibility = if (bean.action.buy == "yes") View.VISIBLE else View.GONE
            itemView.wait_return_item_sign_button.visibility = if (bean.action.sign == "yes") View.VISIBLE
            else View.GONE

            // Handlers are reassigned on every bind, so a recycled row drops the previous record's
            // handler and reports the note of the record it now shows.
            itemView.wait_return_item_buy_button.setOnClickListener {
                listener.onBuyClickListener(bean.note)
            }

            itemView.wait_return_item_sign_button.setOnClickListener {
                listener.onSignClickListener(bean.note)
            }

            itemView.setOnClickListener {
                listener.onClickListener(bean.note)
            }
        }

    }

    interface OnWaitReturnBuyClickListener {
        fun onBuyClickListener(note: String)

        fun onSignClickListener(note: String)

        fun onClickListener(note: String)
    }
}
