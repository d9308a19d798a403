/*
 * Shows a paged, pull-to-refresh list of log entries for the class whose cid comes from the intent
 * extras. A refresh or load-more sets page, and loadData sends the request through
 * appActionCreator. The store answers by posting StoreChangedEvent objects, which onStoreChanged
 * turns into adapter updates, toasts and the end of the refresh or load-more animation. The store
 * stays attached to the dispatcher from onCreate to onDestroy, and the activity receives its
 * events between onResume and onStop.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.console.adapter.TeacherBrokenLogAdapter
import com.calretro.console.store.TeacherBrokenLogStore
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.*

class TeacherBrokenLogActivity : BaseToolBarActivity(), OnRefreshListener, OnLoadMoreListener {

    // Shared singleton, so data holds the most recent response; onStoreChanged reads it only after
    // a success event.
    private val store = TeacherBrokenLogStore.instance

    private val adapter by lazy { TeacherBrokenLogAdapter(this) }

    // Class id from the intent; while it is null or empty, loadData sends nothing.
    private var cid: String? = null

    // The page that was last requested, starting at 1; page 1 means a refresh and larger values
    // mean load-more, and the success, finish and error handlers branch on it.
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)

        setTitleString("报损管理")

        simple_smart_refresh_layout.setEnableRefresh(true)
        simple_smart_refresh_layout.setEnableAutoLoadMore(true)
        simple_smart_refresh_layout.setEnableLoadMore(true)
        simple_smart_refresh_layout.setOnRefreshListener(this)
        simple_smart_refresh_layout.setOnLoadMoreListener(this)

        simple_smart_recycle_view.layoutManager = LinearLayoutManager(this)
        simple_smart_recycle_view.addItemDecoration(VerticalItemDecoration(getDpDimension(R.dimen.common_margin), false))
        simple_smart_recycle_view.adapter = adapter

        cid = intent?.extras?.getString("cid")

        // Registering here lets the store receive dispatched actions before onResume subscribes
        // the activity to the store's events.
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(storeChangedEvent: StoreChangedEvent) {
        when (storeChangedEvent.type) {
            "teacher_broken_log_action_request_message" -> ToastUtil.toast(storeChangedEvent.msg)
            "teacher_broken_log_action_request_success" -> {
                // A null response or payload leaves the list and the empty layout unchanged.
                val consoleTeacherBrokenLogGroup = store.data?.data
                if (consoleTeacherBrokenLogGroup != null) {
                    val list = consoleTeacherBrokenLogGroup.list
                    // With no rows on the first page, the empty layout is shown and the adapter emptied.
                    if (list == null || list.isEmpty()) {
                        if (page == 1) {
                            simple_empty_layout.visibility = View.VISIBLE
                            adapter.setData(page, emptyList())
                        }
                    } else {
                        simple_empty_layout.visibility = View.GONE
                        adapter.setData(page, consoleTeacherBrokenLogGroup.list)
                        // A num of "0" marks the last page, so the footer switches to its
                        // no-more-data state.
                        if ("0" == consoleTeacherBrokenLogGroup.num) {
                            simple_smart_refresh_layout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
            "teacher_broken_log_action_request_finish" -> {
                // Ends the animation that started the request: refresh for page 1, load-more for
                // any later page.
                if (page == 1) {
                    simple_smart_refresh_layout.finishRefresh()
                } else {
                    simple_smart_refresh_layout.finishLoadMore()
                }
            }
            "teacher_broken_log_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
                // Undoes the increment from onLoadMore, so the next pull-up asks for the same page
                // again; a failed page 3 leaves page at 2, and the retry requests page 3.
                if (page > 1) page--
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Re-enables load-more before the list reloads from the first page.
        simple_smart_refresh_layout.setEnableLoadMore(true)
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page += 1
        loadData()
    }

    private fun loadData() {
        if (AppContext.loginUser != null && !cid.isNullOrEmpty()) {
            val loginUser = AppContext.loginUser!!
            // requestMap is shared, so these three keys are set only for this call and removed
            // right after it, which keeps them out of later requests built from the same map.
            requestMap["mobile"] = loginUser.mobile
            requestMap["cid"] = cid!!
            requestMap["page"] = page.toString()
            appActionCreator.getTeacherBrokenLogInfo(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("cid")
            requestMap.remove("page")
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        // Each resume starts a refresh, which calls onRefresh and reloads page 1.
        simple_smart_refresh_layout.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        dispatcher.unRegister(store)
    }
}
