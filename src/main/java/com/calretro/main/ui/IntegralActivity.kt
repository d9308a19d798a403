/*
 * Shows the user's points in three tabs. On every resume it asks the action creator for points
 * data using the logged-in user's mobile number. When the store reports success, it builds one
 * fragment per tab and attaches them to the view pager and sliding tab bar. The store's start,
 * finish, error and message events drive the progress and toast feedback in onStoreChanged. The
 * store stays registered with the dispatcher from onCreate to onDestroy, while this activity is
 * attached to the store only between onResume and onStop.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.extensions.ToastUtil
import com.calretro.main.fragment.IntegralFragment
import com.calretro.main.store.IntegralStore
import com.squareup.otto.Subscribe

class IntegralActivity : BaseToolBarActivity() {
    /**
     * Three slots, one per entry in titleArray and in the same order; they stay null until a
     * success event fills them.
     */
    private val fragmentsArray = arrayOfNulls<BaseFragment>(3)
    val titleArray = arrayOf("家庭积分", "班级积分", "学校积分")
    private val store: IntegralStore = IntegralStore.instance
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_layout)
        setTitleString("书香积分")
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "integral_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "integral_action_request_start" -> showProgress()
            "integral_action_request_message" -> ToastUtil.toast(event.msg)
            "integral_action_request_finish" -> dismissProgress()
            "integral_action_request_success" -> {
                val data = store.data?.data
                // When the response carries no data nothing is built, so the tabs are left as they
                // were.
                if (data != null) {
                    fragmentsArray[0] = IntegralFragment.getInstance("family", data.family, data.familyTable)
                    fragmentsArray[1] = IntegralFragment.getListInstance("class", data.`class`, data.classTable)
                    fragmentsArray[2] = IntegralFragment.getListInstance("school", data.school, data.schoolTable)
                    // A new adapter is set on every success, so each resume that loads again
                    // replaces all three fragments.
                    findViewById<ViewPager>(R.id.integral_view_pager).adapter = CommonFragmentAdapter(supportFragmentManager, titleArray, fragmentsArray)
                    findViewById<SlidingTabLayout>(R.id.integral_tab_layout).setViewPager(findViewById<ViewPager>(R.id.integral_view_pager))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        // Without a logged-in user no request is sent, so no success event arrives to build the
        // tabs.
        if (AppContext.loginUser != null) {
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            appActionCreator.getIntegralInfo(requestMap)
            // The key is removed right after the call so the shared request map does not carry it
            // into later requests.
            requestMap.remove("mobile")
        }
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}
