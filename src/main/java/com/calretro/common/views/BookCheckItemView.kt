/*
 * Renders one selectable book row with a check icon and a name, for either books waiting to be
 * borrowed or books already borrowed. Both setData overloads read the bean's checked flag to pick
 * the icon. Both report taps through the same listener, passing the row index and the toggled
 * state. The view never changes the bean or the icon itself, so the caller must update checked and
 * call setData again to show the change.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.AdminPersonWaitPublishBookInfo
import com.calretro.app.response.AdminPublishPersonBookInfo

/**
 * 图书选择视图
 */
class BookCheckItemView: LinearLayout {

    constructor(context: Context?) : super(context) {
        // A null context throws here because of the non-null assertion.
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context!!)
    }

    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.book_check_item_view_layout, this)
    }

    /*待借阅图书*/
    fun setData(index: Int, bean: AdminPersonWaitPublishBookInfo, listener: OnPersonWaitBookClickListener) {
        val checkBox = findViewById<ImageView>(R.id.book_check_box)
        val iconResId = if (bean.checked) {
            R.drawable.jieyue_icon_gouxuan_pre
        } else {
            R.drawable.jieyue_icon_gouxuan
        }
        checkBox.setImageResource(iconResId)
        checkBox.setOnClickListener{
            // Passes the opposite of the current flag, so an unchecked row at index 3 reports (3,
            // true), while the bean itself stays unchanged.
            listener.onPersonWaitBookClick(index,!bean.checked)
        }

        val checkName = findViewById<TextView>(R.id.book_check_name)
        checkName.text = bean.name
    }

    /*已借阅图书*/
    fun setData(index: Int, bean: AdminPublishPersonBookInfo, listener: OnPersonWaitBookClickListener) {
        val checkBox = findViewById<ImageView>(R.id.book_check_box)
        val iconResId = if (bean.checked) {
            R.drawable.jieyue_icon_gouxuan_pre
        } else {
            R.drawable.jieyue_icon_gouxuan
        }
        checkBox.setImageResource(iconResId)
        checkBox.setOnClickListener{
            listener.onPersonWaitBookClick(index,!bean.checked)
        }

        val checkName = findViewById<TextView>(R.id.book_check_name)
        checkName.text = bean.name
    }

    /**
     * 点击图书
     */
    interface OnPersonWaitBookClickListener {
        fun onPersonWaitBookClick(bookIndex:Int,checked: Boolean)
    }


}
