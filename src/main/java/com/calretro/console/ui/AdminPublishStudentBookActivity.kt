/*
 * Hosts a two-tab pager for issuing books to a whole class or to single students, scoped to one
 * school and class. The ids come from the "sid" and "cid" extras, and both fragments receive the
 * same pair. The class fragment sits on the first tab and the student fragment on the second.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.AdminPublishStudentBookBaseClassFragment
import com.calretro.console.fragment.AdminPublishStudentBookBasePersonFragment

class AdminPublishStudentBookActivity : BaseToolBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_publish_student_book_layout)
        setTitleString("发书管理")
        val intent = intent
        val bundle = intent.extras
        var schoolId: String? = null
        var classId: String? = null
        // Without extras both ids stay null and are still passed unchanged to both getInstance
        // calls.
        if (bundle != null) {
            schoolId = bundle.getString("sid")
            classId = bundle.getString("cid")

        }
        var titles = arrayOf("发给班级", "发给学生")
        var fragments = arrayOf<BaseFragment>(

                AdminPublishStudentBookBaseClassFragment.getInstance(schoolId,classId),
                AdminPublishStudentBookBasePersonFragment.getInstance(schoolId,classId))
        val viewPager = findViewById<ViewPager>(R.id.admin_publish_student_book_view_pager)
        viewPager.adapter = CommonFragmentAdapter(supportFragmentManager, titles, fragments)
        val tabLayout = findViewById<SlidingTabLayout>(R.id.admin_publish_student_book_tab_layout)
        // setViewPager runs after the adapter is assigned, since it builds its tabs from the
        // pager's adapter.
        tabLayout.setViewPager(findViewById(R.id.admin_publish_student_book_view_pager))


    }
}
