/*
 * Shows borrow orders waiting to be picked up, in a list with both pull-to-refresh and load-more
 * turned off. Each onResume registers for store events and, when a user is logged in, sends
 * getWaitTakeBook with their mobile. WaitTakeBookStore, registered with the dispatcher from
 * onCreate to onDestroy, posts StoreChangedEvents to onStoreChanged. That method fills the adapter
 * or shows the empty hint, and shows progress and toasts. Tapping an item opens
 * BookBorrowLogActivity for that borrow id.
 */
package com.calretro.my.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.calretro.my.adapter.WaitTakeBookAdapter
import com.calretro.my.store.WaitTakeBookStore
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.*

/**
 * 订单待取书页面
 */
class WaitTakeActivity : BaseToolBarActivity() {

    /**
     * [WaitTakeBookStore] instance
     */
    private val waitTakeBookStore = WaitTakeBookStore.instance

    /**
     * [WaitTakeBookAdapter] instance
     */
    private val adapter: WaitTakeBookAdapter by lazy {
        WaitTakeBookAdapter(this, object : WaitTakeBookAdapter.OnWaitTakeItemClickListener {
            override fun onWaitItemClick(borrowId: String) {
                val intent = Intent(this@WaitTakeActivity, BookBorrowLogActivity::class.java)
                // The borrow id goes under the "logId" extra that BookBorrowLogActivity reads.
                intent.putExtra("logId", borrowId)
                startActivity(intent)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("待取书")
        simple_smart_refresh_layout.setEnableLoadMore(false)
        // With refresh and load-more both off, the only reload is the request made in onResume.
        simple_smart_refresh_layout.setEnableRefresh(false)
        simple_smart_recycle_view.layoutManager = LinearLayoutManager(this)
        simple_smart_recycle_view.addItemDecoration(VerticalItemDecoration(getDpDimension(R.dimen.common_margin), true))
        simple_smart_recycle_view.adapter = adapter
        dispatcher.register(waitTakeBookStore)
    }

    /**
     * on store changed
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "wait_take_book_action_request_success" -> {
                // If the store holds no data, this returns and leaves the current list as it is.
                val result = waitTakeBookStore.data ?: return
                // A null or empty list shows the empty hint and empties the adapter.
                if (result.data == null || result.data!!.isEmpty()) {
                    simple_empty_layout.visibility = View.VISIBLE
                    empty_data_hint.text = "暂无待取书目哦~"
                    adapter.setData(emptyList())
                } else {
                    simple_empty_layout.visibility = View.GONE
                    // Replaces the adapter's whole list with the fresh response.
                    adapter.setData(result.data)
                }
            }
            "wait_take_book_action_request_start" -> showProgress()
            "wait_take_book_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "wait_take_book_action_request_finish" -> dismissProgress()
            "wait_take_book_action_request_message" -> ToastUtil.toast(event.msg)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregister in onStop.
        waitTakeBookStore.register(this)
        if (AppContext.loginUser != null) {
            // Hides the empty hint before each reload; the success event shows it again if the
            // list comes back empty.
            simple_empty_layout.visibility = View.GONE
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            appActionCreator.getWaitTakeBook(requestMap)
            // The mobile is removed right after the call, so it is not carried into later requests
            // built from requestMap.
            requestMap.remove("mobile")
        }
    }

    override fun onStop() {
        super.onStop()
        waitTakeBookStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the store from the dispatcher, matching the register call in onCreate.
        dispatcher.unRegister(waitTakeBookStore)
    }
}
