/*
 * Renders one cart book built in code, with its edit mode and listener fixed at construction;
 * setBookInfo binds a BorrowCartBook and wires the box and delete buttons to the listener.
 */
package com.calretro.common.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.BorrowCartBook

import kotlinx.android.synthetic.main.borrow_cart_book_item_view_layout.view.*

import java.util.Locale

/**
 * 借阅车里的一本书：封面、书名、简介、定价；editable 时带勾选框和删除键，点击交给 listener
 */
class BorrowCartBookItemView(context: Context, private val editable: Boolean, private val listener: OnBookItemClickListener?) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.borrow_cart_book_item_view_layout, this)
    }

    /**
     * isLast: 是该组最后一本书时不画分隔线
     */
    fun setBookInfo(isLast: Boolean, book: BorrowCartBook) {
        // Glide shows shouye_loading while loading and when the cover fails.
        Glide.with(context).load(book.cover)
                .apply(RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading))
                .into(borrow_cart_book_item_cover)
        borrow_cart_book_item_name.text = book.name
        borrow_cart_book_item_desc.text = book.content
        // price goes in through %s, so "25.00" reads "定价：￥25.00".
        borrow_cart_book_item_price.text = String.format(Locale.CHINA, "定价：￥%s", book.price)
        borrow_cart_book_item_line.visibility = if (isLast) View.GONE else View.VISIBLE
        // In read-only mode the box and delete button are GONE, so the listeners set on them below
        // cannot be reached by taps.
        borrow_cart_book_item_check_box.visibility = if (editable) View.VISIBLE else View.GONE
        borrow_cart_book_item_delete.visibility = if (editable) View.VISIBLE else View.GONE
        borrow_cart_book_item_check_box.setImageResource(if (book.checked) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
        // 只报告勾选后的状态，由 listener 改 book.checked 并重新绑定
        borrow_cart_book_item_check_box.setOnClickListener { listener?.onBookBoxChanged(!book.checked) }
        // Delete passes book.id; a null listener turns both taps into no-ops.
        borrow_cart_book_item_delete.setOnClickListener { listener?.onBookDeleteClickListener(book.id) }
    }

    interface OnBookItemClickListener {
        fun onBookBoxChanged(checked: Boolean)

        fun onBookDeleteClickListener(bookId: String)
    }
}
