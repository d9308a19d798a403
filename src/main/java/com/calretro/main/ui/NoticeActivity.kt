/*
 * Shows a paged list of notices with pull-to-refresh and load-more. The page field is the request
 * cursor: onRefresh resets it to 1, onLoadMore advances it, and loadData sends it along with the
 * user's mobile number. onStoreChanged reads the same value to decide whether to close the refresh
 * or the load-more animation and whether an empty result means an empty screen. It also steps the
 * page back when a request fails. Each resume triggers autoRefresh, so the list reloads from the
 * first page whenever the activity comes back.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.NoticeAdapter
import com.calretro.main.store.NoticeStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

class NoticeActivity : BaseToolBarActivity(), OnLoadMoreListener, OnRefreshListener {
    private val noticeStore = NoticeStore.instance
    /**
     * 1-based page of the latest request; the only code that lowers it is the failure rollback,
     * which stops at 1.
     */
    private var page = 1
    private val adapter by lazy { NoticeAdapter(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("重要通知")
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).addItemDecoration(VerticalShadowItemDecoration(getDpDimension(R.dimen.margin_10dp), getDpDimension(R.dimen.margin_10dp)))
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).adapter = adapter
        // The store stays registered with the dispatcher from onCreate to onDestroy, while this
        // activity listens to it only between onResume and onStop.
        dispatcher.register(noticeStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "notice_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; for example, a failed page 3 drops back to 2 and the retry requests
                // 3 again, while page 1 is kept as is.
                if (page > 1) page--
            }
            "notice_action_request_message" -> {
                ToastUtil.toast(event.msg)
                // Same rollback as for a network error, applied when the server answers with a
                // message instead of data.
                if (page > 1) page--
            }
            "notice_action_request_finish" -> {
                // Page 1 means the request came from onRefresh, so the refresh header is closed;
                // any later page came from load-more.
                if (page == 1) {
                    findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishLoadMore()
                }
            }
            "notice_action_request_success" -> {
                val data = noticeStore.data?.data
                if (data != null) {
                    // An empty first page shows the empty layout instead of the list
                    if (data.list.isNullOrEmpty() && page == 1) {
                        findViewById<View>(R.id.simple_empty_layout).visibility = View.VISIBLE
                        adapter.setData(page, emptyList())
                    } else {
                        // Also reached by an empty page after the first, which is passed to the
                        // adapter as is and keeps the list visible.
                        findViewById<View>(R.id.simple_empty_layout).visibility = View.GONE
                        adapter.setData(page, data.list)
                        // A more flag of "0" marks the last page and stops further load-more; any
                        // other value leaves load-more open.
                        if (data.more == "0") {
                            findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Load-more is switched on again at each refresh, since a fresh first page may have more
        // pages after it.
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableLoadMore(true)
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request is sent; the error and message branches lower it again if
        // the request fails.
        page++
        loadData()
    }

    private fun loadData() {
        // Hides the empty layout while a request runs; the success branch shows it again only for
        // an empty first page.
        findViewById<View>(R.id.simple_empty_layout).visibility = View.GONE
        // Without a logged-in user the request is still sent, carrying only the page key.
        if (AppContext.loginUser != null) {
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
        }
        requestMap.put("page", page.toString())
        appActionCreator.getNoticeList(requestMap)
        // Both keys are cleared after the call so the shared request map does not pass them into
        // the next request.
        requestMap.remove("page")
        requestMap.remove("mobile")
    }

    override fun onResume() {
        super.onResume()
        noticeStore.register(this)
        // autoRefresh reaches onRefresh through the listener set in onCreate, so every resume
        // reloads from page 1.
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        noticeStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(noticeStore)
    }
}
