/*
 * Lists the damage reports for one sid, id and date range, with refresh and paging turned off.
 * Each resume fetches the whole list once through the action creator. The result reaches the
 * adapter by way of the store's success event. Tapping a row opens the detail screen, passing
 * along this screen's keys and the reason from that row.
 */
package com.calretro.console.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminBookBrokenListAdapter
import com.calretro.console.store.AdminBookBrokenListStore
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.squareup.otto.Subscribe

class AdminBookBrokenListActivity : BaseToolBarActivity() {
    /**
     * The store stays on the dispatcher from onCreate to onDestroy, while this activity listens to
     * it only from onResume to onStop.
     */
    private val store = AdminBookBrokenListStore.instance

    private var sid: String? = null
    private var id: String? = null
    private var date1: String? = null
    private var date2: String? = null

    /**
     * Built lazily, on first access when it is attached to the RecyclerView in onCreate; the
     * listener captures the activity so that taps can launch the detail screen.
     */
    private val adapter by lazy {
        AdminBookBrokenListAdapter(this, object : AdminBookBrokenListAdapter.OnBookBrokenDetailListener {
            override fun onBookBrokenDetail(reason: String) {
                // This screen's sid, id and dates are passed on unchanged, together with the
                // tapped row's reason; the detail screen makes its request only if all five are
                // non-empty.
                val intent = Intent(this@AdminBookBrokenListActivity, AdminBookBrokenDetailActivity::class.java)
                intent.putExtra("sid", sid)
                intent.putExtra("id", id)
                intent.putExtra("date1", date1)
                intent.putExtra("date2", date2)
                intent.putExtra("reason", reason)
                startActivity(intent)

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("报损管理")
        // Missing extras leave their fields null, which can stop the request in onResume.
        intent?.let {
            it.extras?.let {
                sid = it.getString("sid")
                id = it.getString("id")
                date1 = it.getString("date1")
                date2 = it.getString("date2")
            }
        }
        // Pull-to-refresh and load-more are both off, so the list is filled only by the request
        // sent from onResume.
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).addItemDecoration(VerticalShadowItemDecoration(getDpDimension(R.dimen.margin_10dp), getDpDimension(R.dimen.recycle_view_shadow_top_margin)))
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).adapter = adapter
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Each stage of the list request leads to one UI reaction; event types not listed here are
        // ignored.
        when (event.type) {
            "admin_book_broken_list_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "admin_book_broken_list_action_request_message" -> ToastUtil.toast(event.msg)
            "admin_book_broken_list_action_request_start" -> showProgress()
            "admin_book_broken_list_action_request_finish" -> dismissProgress()
            "admin_book_broken_list_action_request_success" -> store.data?.data?.let { adapter.setData(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        AppContext.loginUser?.let {
            // The request is sent only when a user is logged in and sid, date1 and date2 are all
            // non-empty; otherwise nothing is fetched and the list stays empty.
            if (!sid.isNullOrEmpty() && !date1.isNullOrEmpty() && !date2.isNullOrEmpty()) {
                requestMap["mobile"] = it.mobile
                requestMap["sid"] = sid!!
                requestMap["id"] = id!!
                requestMap["date1"] = date1!!
                requestMap["date2"] = date2!!
                appActionCreator.getAdminBookBrokenListInfo(requestMap)
                // The keys are cleared right after the call so the inherited requestMap does not
                // pass them into any other request built from it.
                requestMap.remove("mobile")
                requestMap.remove("sid")
                requestMap.remove("id")
                requestMap.remove("date1")
                requestMap.remove("date2")
            }
        }


    }

    /**
     * Unsubscribing here matches store.register in onResume, so a stopped activity handles no
     * store events.
     */
    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}
