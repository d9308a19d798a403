/*
 * Renders one block of an article, built in code and bound through setData, which picks text or
 * image by the block's class value.
 */
package com.calretro.common.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.EducationDetailContent

import kotlinx.android.synthetic.main.education_detail_item_view_layout.view.*

/**
 * 文章内容的一段：class 为 "文字" 时显示 value 文本，为 "图片" 时按 value 地址显示图片
 */
class EducationDetailItemView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.education_detail_item_view_layout, this)
    }

    fun setData(bean: EducationDetailContent) {
        // class is backticked because it is a Kotlin keyword; any value other than the two strings
        // leaves the view unchanged.
        when (bean.`class`) {
            "文字" -> {
                // Only the matching child is made visible and the other is never hidden here, so
                // rebinding with another class leaves the earlier one showing.
                education_detail_item_text.visibility = View.VISIBLE
                education_detail_item_text.text = bean.value
            }
            "图片" -> {
                education_detail_item_image.visibility = View.VISIBLE
                Glide.with(context).load(bean.value)
                        .apply(RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading))
                        .into(education_detail_item_image)
            }
        }
    }
}
