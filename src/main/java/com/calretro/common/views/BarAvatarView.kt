/*
 * Builds one tappable avatar tile in code; setBarData loads the picture and name, while setClicked
 * can be called alone to move the highlight between tiles without reloading images.
 */
package com.calretro.common.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.BarCodeBean

/**
 * One family member in the barcode dialog: avatar and name. A tap hands the member's barcode
 * data to the listener; the selected member is framed in the base colour.
 */
class BarAvatarView(context: Context) : LinearLayout(context) {

    /**
     * Null until setOnBarAvatarItemClickListener runs; a tap before that does nothing.
     */
    private var listener: OnBarAvatarItemClickListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = resources.getDimensionPixelSize(R.dimen.common_margin)
        setPadding(padding, 0, padding, 0)
        LayoutInflater.from(context).inflate(R.layout.bar_avatar_view_layout, this)
    }

    fun setBarData(bean: BarCodeBean, clicked: Boolean) {
        // The same drawable stands in while loading and when the avatar URL fails.
        Glide.with(context).load(bean.avatar)
            .apply(RequestOptions().error(R.drawable.my_touxiang_bg).placeholder(R.drawable.my_touxiang_bg))
            .into(findViewById<ImageView>(R.id.bar_avatar_image))
        findViewById<TextView>(R.id.bar_avatar_name).text = bean.name
        setClicked(clicked)
        // The tile does not highlight itself on tap; the listener has to call setClicked on the
        // tiles.
        setOnClickListener { listener?.onBarItemClick(bean) }
    }

    fun setClicked(clicked: Boolean) {
        // A selected tile gets a colorBase background behind the image and colorBase text; the
        // others get white and color666.
        findViewById<ImageView>(R.id.bar_avatar_image)
            .setBackgroundColor(ContextCompat.getColor(context, if (clicked) R.color.colorBase else R.color.white))
        findViewById<TextView>(R.id.bar_avatar_name)
            .setTextColor(ContextCompat.getColor(context, if (clicked) R.color.colorBase else R.color.color666))
    }

    fun setOnBarAvatarItemClickListener(l: OnBarAvatarItemClickListener) {
        listener = l
    }

    interface OnBarAvatarItemClickListener {
        fun onBarItemClick(barCodeBean: BarCodeBean)
    }
}
