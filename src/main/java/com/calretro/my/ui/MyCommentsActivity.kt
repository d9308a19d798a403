/*
 * Shows the logged-in user's comments in a paged list with pull-to-refresh and load-more. The page
 * counter drives the flow: refresh resets it to 1, load-more increments it, and loadData sends it
 * with the user's mobile through appActionCreator. MyCommentsStore answers with typed
 * StoreChangedEvents. On success the activity reads store.data to fill the adapter, show the empty
 * view or mark that no more data exists. The finish event closes whichever refresh or load-more
 * animation matches the current page.
 */
package com.calretro.my.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.extensions.ToastUtil
import com.calretro.my.adapter.MyCommentsAdapter
import com.calretro.my.store.MyCommentsStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

class MyCommentsActivity : BaseToolBarActivity(), OnRefreshListener, OnLoadMoreListener {

    private val store = MyCommentsStore.instance
    private val adapter: MyCommentsAdapter by lazy { MyCommentsAdapter(this) }
    /**
     * The page most recently requested, starting at 1. It is rolled back on error so it tracks the
     * last page that loaded.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("我的评论")
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).adapter = adapter
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "my_comments_action_request_message" -> ToastUtil.toast(event.msg)
            "my_comments_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
                // Undoes the increment from onLoadMore; e.g. a failed request for page 3 sets page
                // to 2, so the next load-more asks for page 3 again.
                if (page > 1) page--
            }
            "my_comments_action_request_success" -> {
                val data = store.data
                if (data != null && data.data != null) {
                    // An empty later page means the end of the list, so only the footer changes
                    // and the rows already shown stay.
                    if (data.data.list.isNullOrEmpty() && page > 1) {
                        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishLoadMoreWithNoMoreData()
                    } else if (data.data.list.isNullOrEmpty()) {
                        findViewById<View>(R.id.simple_empty_layout).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.empty_data_hint).text = "您还没有评论~"
                        // An empty first page clears the adapter and shows the empty hint instead.
                        adapter.setData(page, emptyList())
                    } else {
                        findViewById<View>(R.id.simple_empty_layout).visibility = View.GONE
                        adapter.setData(page, data.data.list)
                        // The server's "more" field equal to "0" means this page was the last,
                        // even though it had rows.
                        if ("0" == data.data.more) {
                            findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
            "my_comments_action_request_finish" -> {
                // Page 1 means the request came from a refresh, so the refresh header is closed;
                // any other page closes the load-more footer.
                if (page == 1) {
                    findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishLoadMore()
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Re-enables load-more when the list restarts from page 1.
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableLoadMore(true)
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request so loadData sends the next page number.
        page += 1
        loadData()
    }

    private fun loadData() {
        // Without a logged-in user no request is sent, so no store event follows.
        if (AppContext.loginUser != null) {
            findViewById<View>(R.id.simple_empty_layout).visibility = View.GONE
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["page"] = page.toString()
            appActionCreator.getMyComments(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("page")
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        if (AppContext.loginUser != null) {
            // Reloads page 1 on every resume while logged in; autoRefresh drives the refresh
            // header, which calls onRefresh.
            findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).autoRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with dispatcher.register in onCreate.
        dispatcher.unRegister(store)
    }

}
