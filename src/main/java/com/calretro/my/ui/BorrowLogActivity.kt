/*
 * Shows the signed-in user's borrow records as a paged list with pull-to-refresh and load-more,
 * fed through a flux-style dispatcher and store. Refresh and load-more adjust the shared page
 * counter and call loadData, which sends the request through appActionCreator. Results come back
 * as StoreChangedEvent types handled in onStoreChanged, which reads page to choose between
 * replacing and appending data and which spinner to stop. The dispatcher holds the store from
 * onCreate to onDestroy, while the activity listens to the store only from onResume to onStop.
 */
package com.calretro.my.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BorrowLogInfo
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.extensions.ToastUtil
import com.calretro.my.adapter.BorrowLogAdapter
import com.calretro.my.store.BorrowLogStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.*

class BorrowLogActivity : BaseToolBarActivity(), OnRefreshListener, OnLoadMoreListener {


    private val store = BorrowLogStore.instance
    // Last data read from the store; it stays null until a request succeeds, and onResume uses
    // that to trigger the first load.
    private var info: BorrowLogInfo? = null

    // The page is 1-based: onRefresh resets it to 1, and onLoadMore increments it before the
    // request is sent.
    private var page = 1
    private val adapter: BorrowLogAdapter by lazy { BorrowLogAdapter(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)

        setTitleString("借阅记录")
        simple_smart_refresh_layout.setEnableLoadMore(true)
        simple_smart_refresh_layout.setEnableRefresh(true)
        simple_smart_refresh_layout.setOnRefreshListener(this)
        simple_smart_refresh_layout.setOnLoadMoreListener(this)
        simple_smart_recycle_view.layoutManager = LinearLayoutManager(this)
        simple_smart_recycle_view.adapter = adapter

        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "borrow_log_action_request_error" -> {
                // A failed load-more steps the page back so the next load-more asks for the same
                // page again; for example, page 3 fails, page becomes 2, and the next load-more
                // requests 3. Page 1 is never decremented.
                if (page > 1) page--
                ToastUtil.toast(R.string.net_error_msg)
            }
            "borrow_log_action_request_message" -> {
                if (page > 1) page--
                ToastUtil.toast(event.msg)
            }
            "borrow_log_action_request_finish" -> {
                // The finish event carries no page, so the current page decides which indicator to
                // stop.
                if (page == 1) {
                    simple_smart_refresh_layout.finishRefresh()
                } else {
                    simple_smart_refresh_layout.finishLoadMore()
                }
            }
            "borrow_log_action_request_success" -> {
                info = store.data
                info?.data?.let { data ->
                    if ("0" == data.more) {
                        simple_smart_refresh_layout.finishLoadMoreWithNoMoreData()
                    }
                    if (page == 1) {
                        // Only an empty first page shows the empty layout; an empty later page
                        // still goes to the adapter with its page number.
                        if (data.list.isNullOrEmpty()) {
                            adapter.setData(page, emptyList())
                            simple_empty_layout.visibility = View.VISIBLE
                            // The return keeps the empty layout visible instead of reaching the
                            // GONE below.
                            return
                        }
                    }
                    simple_empty_layout.visibility = View.GONE
                    adapter.setData(page, data.list)
                }
            }
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        simple_smart_refresh_layout.setEnableLoadMore(true)
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadData()
    }

    private fun loadData() {
        // Without a logged-in user nothing is sent, so no store event arrives for this call.
        if (AppContext.loginUser == null) {
            return
        }
        simple_empty_layout.visibility = View.GONE
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["page"] = page.toString()
        requestMap["type"] = "全部"
        appActionCreator.getBorrowLog(requestMap)
        // The keys are removed right after the call so later requests built on the same map do not
        // carry them.
        requestMap.remove("mobile")
        requestMap.remove("page")
        requestMap.remove("type")
    }

    override fun onResume() {
        super.onResume()
        store.register(this)

        // The list is loaded automatically only while no data has been received, so returning to
        // the screen keeps the loaded pages.
        if (info == null) {
            simple_smart_refresh_layout.autoRefresh()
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
