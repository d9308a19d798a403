/*
 * Shows a cart of books to borrow from another library as two rows. The first is an editable
 * header with the recipient's name, phone and detailed address, and the second stacks one view per
 * book. setData replaces both the address and the books, then refreshes. Binding the header keeps
 * references to its three input fields. saveAddressInput later reads those fields and writes the
 * trimmed text into the same address object that setData received, so the header must be bound
 * before it is called.
 */
package com.calretro.book.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.calretro.R
import com.calretro.app.response.BorrowCartBook
import com.calretro.app.response.OtherLibraryAddressBean
import com.calretro.app.response.OtherLibraryData
import com.calretro.common.views.BorrowCartBookItemView

class OtherLibraryBorrowCartAdapter(val context: Context) : RecyclerView.Adapter<OtherLibraryBorrowCartAdapter.ViewHolder>() {

    private var addressInfo: OtherLibraryAddressBean? = null

    private var beans: MutableList<BorrowCartBook> = mutableListOf()

    private var nameView: EditText? = null
    private var phoneView: EditText? = null
    private var detailAddressView: EditText? = null

    fun setData(bean: OtherLibraryData) {
        // Keeps the caller's object rather than a copy, so saveAddressInput's edits are visible
        // through the OtherLibraryData that was passed in.
        addressInfo = bean.address
        beans.clear()
        beans.addAll(bean.list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.other_library_borrow_cart_header_view, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.other_library_borrow_cart_item_view, parent, false)
            ViewHolder(view)
        }
    }

    // Address header plus a single row that holds all the books
    override fun getItemCount(): Int {
        val empty = beans.isEmpty()
        // The count does not grow with the number of books: 5 books still give 2 rows.
        return if (!empty) 2 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) {
            holder.bindHeaderData(addressInfo)
        } else {
            holder.bindBookData()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 maps to the header layout and position 1 to the book layout.
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindHeaderData(info: OtherLibraryAddressBean?) {
            if (info != null) {
                itemView.findViewById<EditText>(R.id.other_library_item_input_name).setText(info.name)
                // These references let saveAddressInput read the edits. They are only set once a
                // non-null address has been bound.
                nameView = itemView.findViewById(R.id.other_library_item_input_name)
                itemView.findViewById<EditText>(R.id.other_library_item_input_phone).setText(info.mobile)
                phoneView = itemView.findViewById(R.id.other_library_item_input_phone)
                itemView.findViewById<EditText>(R.id.other_library_item_address_detail).setText(info.detail)
                detailAddressView = itemView.findViewById(R.id.other_library_item_address_detail)
            }
        }

        fun bindBookData() {
            // Relies on the book row's root layout being a LinearLayout.
            val layout = itemView as LinearLayout
            // Clears the views from an earlier bind so books are not added twice.
            layout.removeAllViews()
            for (book in beans) {
                val view = BorrowCartBookItemView(context, false, null)
                view.setBookInfo(false, book)
                layout.addView(view)
            }
        }
    }

    // Copies the edited header fields back into the address info
    public fun saveAddressInput() {
        if (addressInfo != null) {
            // Each field is trimmed of surrounding whitespace before it is stored.
            addressInfo!!.name = nameView?.text.toString().trim()
            addressInfo!!.mobile = phoneView?.text.toString().trim()
            addressInfo!!.detail = detailAddressView?.text.toString().trim()
        }
    }
}
