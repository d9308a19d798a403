/*
 * Hosts two tabs over a ViewPager that split the teachers of one school by type, passing the same
 * sid to each child fragment. Both children are created in onCreateView and handed to
 * CommonFragmentAdapter through childFragmentManager, so their lifecycles are tied to this
 * fragment.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.CommonFragmentAdapter
import kotlinx.android.synthetic.main.simple_sliding_tab_view_pager_layout.view.*

class AdminSchoolManagerTeacherManagerFragment : BaseFragment() {

    private var sid: String? = null

    companion object {
        fun getInstance(sid: String?): AdminSchoolManagerTeacherManagerFragment {
            val fragment = AdminSchoolManagerTeacherManagerFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.simple_sliding_tab_view_pager_layout, container, false)

        // Tab titles line up by index with the fragments below: 班主任 goes with the first child and
        // 其他教师 with the second.
        val ss = arrayOf(
            "班主任",
            "其他教师"
        )
        val fragments = arrayOf<BaseFragment>(
            AdminSchoolManagerTeacherManagerAdminTeacherFragment.getInstance(sid),
            AdminSchoolManagerTeacherManagerOtherTeacherFragment.getInstance(sid)
        )
        view.simple_sliding_view_pager.adapter = CommonFragmentAdapter(childFragmentManager, ss, fragments)
        // Keeps one page alive on each side of the current one, so with two tabs both child
        // fragments stay alive while the user switches between them.
        view.simple_sliding_view_pager.offscreenPageLimit = 1
        view.simple_sliding_tab_layout.setViewPager(view.simple_sliding_view_pager)
        return view
    }
}
