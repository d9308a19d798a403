/*
 * Shows a single, non-paged list of special recommendations. On the first resume it requests the
 * data, adding the user's mobile number when someone is logged in. The store's success event hands
 * the list to the adapter and keeps it in list, which stops later resumes from requesting again.
 * Start and finish events show and hide a progress dialog, and error and message events show a
 * toast.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.SpecialRecommendData
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalSingleTopMarginDecoration
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.SpecialRecommendAdapter
import com.calretro.main.store.SpecialRecommendStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.squareup.otto.Subscribe

class SpecialRecommendActivity : BaseToolBarActivity() {
    /**
     * Null until a successful load; onResume checks for non-null to skip the request.
     */
    private var list: List<SpecialRecommendData>? = null
    private val store = SpecialRecommendStore.instance
    private val adapter by lazy { SpecialRecommendAdapter(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("专题推荐")
        // The shared refresh/load-more layout is reused with both gestures turned off, so onResume
        // is the only place a load starts.
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).addItemDecoration(VerticalSingleTopMarginDecoration(getDpDimension(R.dimen.common_margin), true))
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).adapter = adapter
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "special_recommend_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "special_recommend_action_request_start" -> showProgress()
            "special_recommend_action_request_message" -> ToastUtil.toast(event.msg)
            "special_recommend_action_request_finish" -> dismissProgress()
            "special_recommend_action_request_success" -> if (store.data != null && store.data?.data != null) {
                val data = store.data?.data
                if (data != null) {
                    list = data
                    adapter.setData(data)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This activity is attached to the store only from onResume to onStop, while the store
        // stays with the dispatcher until onDestroy.
        store.register(this)
        // Only request once; a loaded list is kept across resumes
        if (list == null) {
            if (AppContext.loginUser != null) {
                requestMap.put("mobile", AppContext.loginUser!!.mobile)
            }
            appActionCreator.getSpecailRecommendInfo(requestMap)
            // Clears the key so the shared request map does not pass it to later requests; it is
            // removed even when no user was logged in and it was never added.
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
