/*
 * Builds a three-tab class management screen for one school. The sid given to getInstance is
 * stored in the arguments, read back in onCreate, and passed to every child page when the view is
 * built. The pages are held in a ViewPager filled by CommonFragmentAdapter, and the tab strip is
 * then bound to that pager.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.flyco.tablayout.SlidingTabLayout
import com.calretro.R
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.CommonFragmentAdapter

class AdminSchoolManagerClassManagerFragment: BaseFragment() {
    companion object {
        /**
         * Putting sid in the Bundle lets onCreate read it again when the system recreates the
         * fragment. A null sid is stored as it is.
         */
        fun getInstance(sid: String?): AdminSchoolManagerClassManagerFragment {
            val fragment = AdminSchoolManagerClassManagerFragment()
            val arguments = Bundle()
            arguments.putString("sid", sid)
            fragment.arguments = arguments
            return fragment
        }
    }

    private var sid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.simple_sliding_tab_view_pager_layout, container, false)

        // Titles and fragments match by index: tab 0 shows class info, tab 1 the register page and
        // tab 2 the deposit page. Reordering one array needs the same change in the other.
        val titles = arrayOf<String>("班级信息", "注册情况", "押金情况")
        val classInfoFragment = AdminSchoolManagerClassManagerClassInfoFragment.getInstance(sid)
        val registerFragment = AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment.getInstance("register", sid)
        val depositFragment = AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment.getInstance("deposit", sid)
        val fragments = arrayOf<BaseFragment>(classInfoFragment, registerFragment, depositFragment)
        val pagerAdapter = CommonFragmentAdapter(childFragmentManager, titles, fragments)
        val viewPager = layout.findViewById<ViewPager>(R.id.simple_sliding_view_pager)
        viewPager.adapter = pagerAdapter

        // The tab strip is bound only after the adapter is set, so the pager already has its
        // pages.
        val tabLayout = layout.findViewById<SlidingTabLayout>(R.id.simple_sliding_tab_layout)
        tabLayout.setViewPager(layout.findViewById<ViewPager>(R.id.simple_sliding_view_pager))

        return layout
    }
}
