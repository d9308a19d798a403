/*
 * Shows a registered user's name with an optional parent-role tag whose background depends on the
 * role. setData fills both views from one record and does nothing when the record is null.
 */
package com.calretro.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.ClassManagerAboutRegisterUserInfo

class TeacherClassManagerTagView : LinearLayout {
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
        LayoutInflater.from(context).inflate(R.layout.teacher_class_manager_tag_view_layout,this)
    }

    fun setData(bean:ClassManagerAboutRegisterUserInfo?) {
        // A null record returns early and leaves the views as they were.
        bean?:return
        findViewById<TextView>(R.id.teacher_class_manager_user_name).text = bean.name
        // An empty parent string hides the tag. It is set to GONE, so it also takes no space in
        // the layout.
        if(bean.parent.isNotEmpty()) {
           // The tag text is the raw parent value. Any value other than the two matched below gets
           // the fallback background.
           findViewById<TextView>(R.id.teacher_class_manager_user_tag).text = bean.parent

            // Tag background depends on the parent role: dad, mom, or other
            when(bean.parent) {
                "爸爸" -> findViewById<TextView>(R.id.teacher_class_manager_user_tag).setBackgroundResource(R.drawable.biaoqian_lan)
                "妈妈" -> findViewById<TextView>(R.id.teacher_class_manager_user_tag).setBackgroundResource(R.drawable.biaoqian_hong)
                else -> findViewById<TextView>(R.id.teacher_class_manager_user_tag).setBackgroundResource(R.drawable.biaoqian_hui)
        }
        }else{
            findViewById<TextView>(R.id.teacher_class_manager_user_tag).visibility = View.GONE
        }
    }
}
