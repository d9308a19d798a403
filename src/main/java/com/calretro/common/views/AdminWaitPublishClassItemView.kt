/*
 * Shows one class waiting for books and routes its button to one listener callback, with the label
 * chosen from the list type passed in.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.AdminClassWaitPublishClassInfo
import java.util.Locale

/**
 * 待发书班级：班级名、本数和一个按钮。未配好的班级去配书，已配好的班级去发书
 */
class AdminWaitPublishClassItemView : FrameLayout {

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
        LayoutInflater.from(context).inflate(R.layout.admin_wait_publish_class_item_view_layout, this)
    }

    fun setData(bean: AdminClassWaitPublishClassInfo, type: String, listener: OnAdminWaitPublishClassListener) {
        findViewById<TextView>(R.id.admin_wait_publish_class_name).text = bean.name
        // num goes in through %s, so 12 shows as "12 本".
        findViewById<TextView>(R.id.admin_wait_publish_class_count).text = String.format(Locale.CHINA, "%s 本", bean.num)
        findViewById<TextView>(R.id.admin_wait_publish_class_button).run {
            // Only the exact string "已配好" yields "发书"; any other type, an empty one included,
            // shows "开始配书".
            text = if (type == "已配好") "发书" else "开始配书"
            // Both labels report only bean.id, so the listener has to know the type it was built
            // with to tell the two actions apart.
            setOnClickListener { listener.onAdminWaitPublishClassClick(bean.id) }
        }
    }

    interface OnAdminWaitPublishClassListener {
        fun onAdminWaitPublishClassClick(classId: String)
    }
}
