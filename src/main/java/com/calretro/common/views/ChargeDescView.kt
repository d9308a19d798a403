/*
 * Displays one numbered entry of the deposit notes as a title line and a content line, filled only
 * through setData.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R

import java.util.Locale

/**
 * 押金说明的一条：序号、标题和内容
 */
class ChargeDescView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Both constructors inflate the same layout into this view.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.charge_desc_view_layout, this)
    }

    /**
     * index 1, subject "A" show as "1. A"; the content goes on the line below.
     */
    fun setData(index: Int, subject: String, content: String) {
        // Locale.CHINA keeps %d in ASCII digits whatever the device locale.
        findViewById<TextView>(R.id.charge_desc_title).text = String.format(Locale.CHINA, "%d. %s", index, subject)
        findViewById<TextView>(R.id.charge_desc_content).text = content
    }
}
