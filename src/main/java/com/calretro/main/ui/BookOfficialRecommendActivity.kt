/*
 * Shows a paged, pull-to-refresh list of officially recommended books. Pull-to-refresh resets page
 * to 1 and load-more increments it. Both then call loadData, which issues the request through
 * appActionCreator. Results arrive in onStoreChanged from BookOfficialRecommendStore, which is
 * registered with the dispatcher from onCreate to onDestroy and listened to from onResume to
 * onStop. The page field decides which indicator a finish event closes, and it is passed to the
 * adapter together with the list.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.OfficialRecommendInfo
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.BookOfficialRecommendAdapter
import com.calretro.main.store.BookOfficialRecommendStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.*

class BookOfficialRecommendActivity : BaseToolBarActivity(), OnRefreshListener, OnLoadMoreListener {

    private val store = BookOfficialRecommendStore.instance

    private val adapter: BookOfficialRecommendAdapter by lazy {
        BookOfficialRecommendAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("教育部推荐")
        simple_smart_refresh_layout.setEnableRefresh(true)//启用刷新
        simple_smart_refresh_layout.setEnableLoadMore(true)//启用加载更多
        simple_smart_refresh_layout.setOnRefreshListener(this)
        simple_smart_refresh_layout.setOnLoadMoreListener(this)
        simple_smart_recycle_view.layoutManager = LinearLayoutManager(this)
        simple_smart_recycle_view.adapter = adapter
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        val type = event.type
        when (type) {
            "book_official_recommend_action_request_finish" -> {
                // Page 1 means the request came from onRefresh and any higher page from
                // onLoadMore, so only the matching indicator is stopped.
                if (page == 1) {
                    simple_smart_refresh_layout.finishRefresh()
                } else {
                    simple_smart_refresh_layout.finishLoadMore()
                }
            }
            "book_official_recommend_action_request_message" -> ToastUtil.toast(event.msg)
            "book_official_recommend_action_request_success" -> {
                recommendInfo = store.data
                // Nothing reaches the adapter when the response or its data is null.
                recommendInfo?.let {
                    select ->
                    select.data?.let { detail ->
                        adapter.setData(page, detail.list)
                        // A more value of "0" marks the last page, so the layout is told there is
                        // nothing further to load. Any other value, including null, leaves
                        // load-more available.
                        if (detail.more == "0") {
                            simple_smart_refresh_layout.finishLoadMoreWithNoMoreData() //完成加载并标记没有更多数据
                        }
                    }
                }
            }
            "book_official_recommend_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. For example, a failed page 3 leaves page at 2, and the retry
                // requests 3. A failed refresh stays at 1.
                if (page > 1) page--
            }
        }
    }
    // Becomes non-null after the first successful response; onResume uses a null value to trigger
    // the initial automatic refresh.
    private var recommendInfo: OfficialRecommendInfo? = null
    private var page = 1

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        simple_smart_refresh_layout.setEnableLoadMore(true)
        loadData()
    }

    private fun loadData() {
        if (AppContext.loginUser != null) {
            // mobile is sent only when a user is logged in.
            requestMap["mobile"] = AppContext.loginUser!!.mobile
        }
        requestMap["page"] = page.toString()
        appActionCreator.getBookOfficialRecommendInfo(requestMap)
        // Both keys are removed right after the request is issued, so the shared requestMap does
        // not carry them into later requests.
        requestMap.remove("mobile")
        requestMap.remove("page")
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        // autoRefresh calls onRefresh, so the first resume loads page 1. Later resumes that
        // already hold data skip the reload.
        if (recommendInfo == null) {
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
