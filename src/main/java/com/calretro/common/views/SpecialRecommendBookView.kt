/*
 * Shows one recommended book as a cover image, a name and content text, and opens the book detail
 * screen when it is tapped. Each constructor inflates the same layout into this frame, so setData
 * must run after construction to fill it.
 */
package com.calretro.common.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.SpecialRecommendDetailBookInfo
import com.calretro.book.ui.BookDetailActivity

class SpecialRecommendBookView : FrameLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this view as the root attaches the layout's views as children, which is
        // why the later findViewById calls can find them.
        LayoutInflater.from(context).inflate(R.layout.special_recommend_book_detail_layout,this)
    }

    fun setData(bean:SpecialRecommendDetailBookInfo) {
        // The same loading drawable is shown while the cover loads and again if the load fails.
        Glide.with(context).load(bean.cover)
            .apply(RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading))
            .into(findViewById<ImageView>(R.id.special_recommend_detail_book_cover))
        findViewById<TextView>(R.id.special_recommend_detail_book_name).text = bean.name
        findViewById<TextView>(R.id.special_recommend_detail_book_content).text = bean.content
        // Each setData call replaces the previous listener, so a tap opens the book from the most
        // recent call.
        setOnClickListener {
            val intent = Intent(context,BookDetailActivity::class.java)
            intent.putExtra("bookId",bean.id)
            context.startActivity(intent)
        }
    }
}
