/*
 * Lists people who have broken books. Each row shows a name, a book count and one child view per
 * book, and tapping a book opens BookBorrowLogActivity for it. setData swaps in a new list and
 * redraws all rows. onBindViewHolder rebuilds a row's book views from scratch each time it is
 * bound.
 */
package com.calretro.console.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.AdminPersonBreakBookList
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.common.views.AdminBreakByPersonBookItemView

import java.util.ArrayList
import java.util.Locale

class AdminBreakByPersonAdapter(private val context: Context): RecyclerView.Adapter<AdminBreakByPersonAdapter.ViewHolder>() {

    /**
     * Only setData fills this list, and it clears it first, so entries from earlier calls never
     * remain.
     */
    private var beans: MutableList<AdminPersonBreakBookList> = ArrayList()

    fun setData(list: List<AdminPersonBreakBookList>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminBreakByPersonAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_break_by_person_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: AdminBreakByPersonAdapter.ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindData(bean: AdminPersonBreakBookList) {
            itemView.findViewById<TextView>(R.id.admin_break_by_person_user_name).text = bean.user.name
            itemView.findViewById<TextView>(R.id.admin_break_by_person_user_count).text = String.format(Locale.CHINA, "%s 本", bean.num)

            // Rows are recycled, so without this clearing, book views from the person bound before
            // would stay above this person's books.
            itemView.findViewById<LinearLayout>(R.id.admin_break_by_person_book_layout).removeAllViews()
            // One AdminBreakByPersonBookItemView is built per book entry, in list order. An empty
            // book list leaves the layout empty.
            bean.book.forEach {
                val bookView = AdminBreakByPersonBookItemView(context)
                bookView.setData(it, object : AdminBreakByPersonBookItemView.OnPersonBreakBookItemClickListener {
                    override fun onBreakBookDetailClick(id: String) {
                        val intent = Intent(context, BookBorrowLogActivity::class.java)
                        // The "logId" extra is taken from the book entry it, which the closure
                        // captures separately on each iteration.
                        intent.putExtra("logId", it.id)
                        context.startActivity(intent)
                    }

                })
                itemView.findViewById<LinearLayout>(R.id.admin_break_by_person_book_layout).addView(bookView)
            }
        }

    }
}
