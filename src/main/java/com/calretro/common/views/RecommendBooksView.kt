/*
 * Shows a titled, horizontally scrolling row of recommended books inside a LinearLayout. Every
 * constructor inflates the layout into this view and wires the RecyclerView with a horizontal
 * layout manager, a spacing decoration and a lazily built adapter. The title may come from the
 * recommendTitle XML attribute and is replaced by the subject passed to setData. Tapping a book
 * opens BookDetailActivity with the book's id under the extra key "bookId".
 */
package com.calretro.common.views

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.HomeRecommendBookDetail
import com.calretro.book.ui.BookDetailActivity
import com.calretro.common.utils.HorizontalRecycleItemDecoration
import com.calretro.main.adapter.RecommendAdapter

class RecommendBooksView : LinearLayout {
    /**
     * First accessed at the end of initView, so the adapter exists before any setData call; its
     * click listener uses this view's context to start the activity.
     */
    private val adapter: RecommendAdapter by lazy {
        RecommendAdapter(context, object : RecommendAdapter.OnRecommendBookClickListener {
            override fun onBookItemClick(bookId: String) {
                Intent(context, BookDetailActivity::class.java).apply {
                    putExtra("bookId", bookId)
                    context.startActivity(this)
                }
            }

        })
    }

    /**
     * With no attributes the title keeps whatever text the inflated layout gives it.
     */
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.recommend_books_view_layout, this)
        attrs?.also {
            // The typed array must be recycled once read, which the block does right after setting
            // the title.
            val a = context.obtainStyledAttributes(attrs, R.styleable.RecommendBooksView)
            // If the title attribute is unset, the title is null.
            val title = a.getString(R.styleable.RecommendBooksView_recommendTitle)
            findViewById<TextView>(R.id.recommend_title_view).text = title
            a.recycle()
        }
        findViewById<RecyclerView>(R.id.recommend_recycle_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // initView runs once per instance, so exactly one decoration is added; its spacing is the
        // common_margin dimension in pixels.
        findViewById<RecyclerView>(R.id.recommend_recycle_view).addItemDecoration(HorizontalRecycleItemDecoration(resources.getDimensionPixelSize(R.dimen.common_margin)))
        findViewById<RecyclerView>(R.id.recommend_recycle_view).adapter = adapter
    }

    /**
     * Meant to be called whenever new data arrives; each call hands the whole list to the adapter.
     */
    fun setData(subject : String, list : List<HomeRecommendBookDetail>) {
        // The title is set only when the subject differs from the shown one; the list is always
        // replaced.
        if (findViewById<TextView>(R.id.recommend_title_view).text.toString() != subject) {
            findViewById<TextView>(R.id.recommend_title_view).text = subject
        }
        adapter.setData(list)
    }
}
