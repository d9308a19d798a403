/*
 * Shows a paged list of education articles with pull-to-refresh and load-more. The page field
 * decides both which page loadData asks for and how store events are handled: page 1 ends the
 * refresh indicator, higher pages end the load-more one, and a failed load-more steps the page
 * back. In onCreate, autoRefresh starts the first load through onRefresh. Store events reach this
 * activity from onResume to onStop.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.calretro.R
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.EducationAdapter
import com.calretro.main.store.EducationStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

class EducationActivity : BaseToolBarActivity(), OnRefreshListener, OnLoadMoreListener {

    private val store = EducationStore.instance

    /**
     * Page last requested; it starts at 1, and only onRefresh resets it.
     */
    private var page = 1

    private val adapter: EducationAdapter by lazy {
        EducationAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("教育宝典")
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.simple_smart_recycle_view).adapter = adapter
        dispatcher.register(store)

        // Starts the first load by way of the onRefresh callback, so page 1 is requested without a
        // separate call.
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).autoRefresh()
    }


    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {

            "education_action_request_success" -> {
                val wrapper = store.data
                if (wrapper != null) {
                    val childWrapper = wrapper.data
                    if (childWrapper != null) {
                        // A "more" value of "0" marks the last page, so load-more stays off until
                        // onRefresh enables it again.
                        if (childWrapper.more == "0") {
                            findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                        // The current page is handed to the adapter together with that page's
                        // list.
                        adapter.setData(page, childWrapper.list)
                    }
                }
            }

            "education_action_request_finish" -> {
                // Page 1 means the request came from a refresh, so the refresh indicator is ended
                // rather than the load-more one.
                if (page == 1) {
                    findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).finishLoadMore()
                }
            }

            "education_action_request_error" -> {
                // A failed load-more steps back so the same page is asked for again; the finish
                // event before this one has already stopped its indicator.
                if (page > 1) page--
                ToastUtil.toast(R.string.net_error_msg)
            }

            "education_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Goes back to the first page and turns load-more on again, because reaching a last page
        // earlier turned it off.
        page = 1
        findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout).setEnableLoadMore(true)
        loadData()
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        // Incremented before the request, so page 2 becomes 3 and "3" is sent; an error event then
        // turns it back to 2.
        page++
        loadData()
    }

    private fun loadData() {
        // The page is sent as a string and removed after the call, so other requests built from
        // the shared requestMap do not carry it.
        requestMap["page"] = page.toString()
        appActionCreator.getEducationList(requestMap)
        requestMap.remove("page")
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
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
