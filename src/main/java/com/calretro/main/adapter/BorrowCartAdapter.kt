/*
 * Shows the borrow cart as one row per BorrowCartData, each with a location tag, a name, a user
 * check icon and a nested column of BorrowCartBookItemView views, one per book in its list. Data
 * enters only through setData and removeIndex, and the adapter never changes a checked flag
 * itself. Taps on the user icon, a book box or a book's delete button go to the listener, with the
 * row index and, for books, the book index. The owner then updates its data and calls setData
 * again to redraw.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.BorrowCartData
import com.calretro.common.views.BorrowCartBookItemView
import kotlinx.android.synthetic.main.borrow_cart_item_layout.view.*

/**
 * 借阅车适配器
 */
class BorrowCartAdapter(private val context: Context, private val listener: OnBorrowCartCheckedChangedListener) : RecyclerView.Adapter<BorrowCartAdapter.ViewHolder>() {
    // Adapter-owned copy of the rows: setData replaces its contents, so later changes to the
    // caller's list only show after setData is called again.
    private var list: MutableList<BorrowCartData> = mutableListOf()

    private val requestOptions = RequestOptions().error(R.drawable.def_image).placeholder(R.drawable.def_image).transform(RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.common_margin)))

    /**
     * 设置新数据
     */
    fun setData(beans: List<BorrowCartData>?) {
        // A null argument is ignored and keeps the current rows, while an empty list clears them
        // and redraws an empty cart.
        if (beans != null) {
            list.clear()
            list.addAll(beans)
            notifyDataSetChanged()
        }
    }

    /**
     * 删除指定位置的数据
     */
    fun removeIndex(index: Int) {
        list.removeAt(index)
        notifyItemRemoved(index)
        // Rows from index onward must be rebound because each row's click callbacks capture the
        // position it was bound at; after removing index 1 of 4, the rows now at 1 and 2 would
        // otherwise still report 2 and 3.
        notifyItemRangeChanged(index, itemCount)
    }

    /**
     * 创建 ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.borrow_cart_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, list[position])
    }

    /**
     * ViewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(index: Int, bean: BorrowCartData) {
            // The ware's class value picks the tag text, text color and background; "总馆" and "总部"
            // share colors and background and differ only in text.
            when (bean.ware.`class`) {
                "学校" -> {
                    itemView.borrow_cart_item_location_text.text = "本校"
                    itemView.borrow_cart_item_location_text.setTextColor(ContextCompat.getColor(context, R.color.colorOrange))
                    itemView.borrow_cart_item_location_text.setBackgroundResource(R.drawable.borrow_cart_school_bg)
                }
                "总馆" -> {
                    itemView.borrow_cart_item_location_text.text = "总馆"
                    itemView.borrow_cart_item_location_text.setTextColor(ContextCompat.getColor(context, R.color.colorBase))
                    itemView.borrow_cart_item_location_text.setBackgroundResource(R.drawable.borrow_cart_center_bg)
                }
                "总部" -> {
                    itemView.borrow_cart_item_location_text.text = "北京总馆"
                    itemView.borrow_cart_item_location_text.setTextColor(ContextCompat.getColor(context, R.color.colorBase))
                    itemView.borrow_cart_item_location_text.setBackgroundResource(R.drawable.borrow_cart_center_bg)
                }
            }
            itemView.borrow_cart_item_ware_name.text = bean.ware.name
            itemView.borrow_cart_item_user_check_box.setImageResource(if (bean.checked) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
            // Sends the opposite of the bound checked flag without touching the icon, which only
            // changes when the row is bound again with updated data.
            itemView.borrow_cart_item_user_check_box.setOnClickListener { listener.onUserBoxChanged(index, !bean.checked) }
            // A recycled holder still contains the book views of its previous row, so they are
            // cleared before this row's books are added.
            itemView.borrow_cart_item_book_layout.removeAllViews()
            for (i in 0 until bean.list.size) {
                val view = BorrowCartBookItemView(context, true, object : BorrowCartBookItemView.OnBookItemClickListener {
                    override fun onBookBoxChanged(checked: Boolean) {
                        // Reports both the row position and this book's position i within
                        // bean.list.
                        listener.onBookBoxChanged(index, i, checked)
                    }

                    override fun onBookDeleteClickListener(bookId: String) {
                        listener.onBookDeleteClick(bookId)
                    }
                })
                // Only the final book gets true; with three books, only i = 2 is flagged.
                view.setBookInfo(i == bean.list.size - 1, bean.list[i])
                itemView.borrow_cart_item_book_layout.addView(view)
            }
        }
    }

    /**
     * 借阅车选择监听
     */
    interface OnBorrowCartCheckedChangedListener {
        /**
         * 选中/取消选中某个用户
         */
        fun onUserBoxChanged(userIndex: Int, checked: Boolean)

        /**
         * 选中/取消选中某本书
         */
        fun onBookBoxChanged(userIndex: Int, bookIndex: Int, checked: Boolean)

        /**
         * 书籍删除
         */
        fun onBookDeleteClick(bookId: String)
    }
}
