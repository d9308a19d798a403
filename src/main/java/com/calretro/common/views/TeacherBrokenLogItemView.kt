/*
 * Shows the book name for a teacher's log entry and opens the borrow log screen from a detail
 * link. Only the detail text view is clickable, not the whole item.
 */
package com.calretro.common.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.TeacherBrokenLogBookInfo
import com.calretro.book.ui.BookBorrowLogActivity

class TeacherBrokenLogItemView : LinearLayout {

    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.teacher_broken_log_view_layout,this)
    }

    fun setData(bean: TeacherBrokenLogBookInfo) {
        findViewById<TextView>(R.id.teacher_broken_log_item_view_book_name).text=bean.name

        // The listener is replaced on each setData call. The entry's id is passed under the key
        // logId.
        findViewById<TextView>(R.id.teacher_broken_log_item_view_book_show_detail).setOnClickListener {
            val intent = Intent(context,BookBorrowLogActivity::class.java)
            intent.putExtra("logId",bean.id)
            context.startActivity(intent)
        }
    }
}
