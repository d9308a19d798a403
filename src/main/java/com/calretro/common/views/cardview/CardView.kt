/*
 * Adds no behaviour to FrameLayout; its three constructors let layouts inflate it with or without
 * attributes and a default style.
 */
package com.calretro.common.views.cardview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 卡片容器：布局里包住按钮等内容的 FrameLayout
 */
class CardView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
