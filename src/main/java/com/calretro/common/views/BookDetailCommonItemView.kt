/*
 * Shows one comment on a book's detail page, namely the commenter's avatar, name, date and text,
 * all filled from a single BookCommonDetail in setData.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.BookCommonDetail

/**
 * 图书详情评论item
 */
class BookDetailCommonItemView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    /*初始化视图*/
    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.book_common_item_layout, this)
    }

    /*设置数据*/
    fun setData(commonDetail: BookCommonDetail) {
        // Glide loads the avatar asynchronously, tied to this view's context. It shows def_image
        // while loading and when loading fails, and rounds the corners with a radius equal to the
        // common_margin dimension in pixels.
        Glide.with(context)
            .load(commonDetail.avatar)
            .apply(RequestOptions().placeholder(R.drawable.def_image)
                .error(R.drawable.def_image)
                .transform(RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.common_margin))))
            .into(findViewById<ImageView>(R.id.common_user_avatar))

        // The name, date and content are copied as given, with no formatting.
        findViewById<TextView>(R.id.common_user_name).text = commonDetail.user

        findViewById<TextView>(R.id.common_user_date).text = commonDetail.date

        findViewById<TextView>(R.id.common_user_content).text = commonDetail.content
    }

}
