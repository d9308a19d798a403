/*
 * A labelled selector row. All three constructors inflate the same layout and apply the
 * selectTitle, selectHint and showBottomLine attributes. After that, setSelect replaces the shown
 * content and hideSelectIcon removes the icon. It opens no picker of its own; callers attach the
 * click handling.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R

class VerifySelectView : LinearLayout {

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
        LayoutInflater.from(context).inflate(R.layout.verify_select_view_layout, this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.VerifySelectView)
        val title = array.getString(R.styleable.VerifySelectView_selectTitle)
        val hint = array.getString(R.styleable.VerifySelectView_selectHint)
        // The bottom line is shown unless the attribute is explicitly false.
        val showBottomLine = array.getBoolean(R.styleable.VerifySelectView_showBottomLine, true)

        findViewById<View>(R.id.verify_bottom_line).visibility = if (showBottomLine) View.VISIBLE else View.GONE
        (findViewById<TextView>(R.id.verify_select_title)).text = title
        (findViewById<TextView>(R.id.verify_select_content)).hint = hint

        // Returns the typed array for reuse, so all reads must come before this call.
        array.recycle()
    }

    fun setSelect(content: String) {
        (findViewById<TextView>(R.id.verify_select_content)).text = content
    }

    fun hideSelectIcon() {
        (findViewById<ImageView>(R.id.verify_select_icon)).visibility = View.GONE
    }
}
