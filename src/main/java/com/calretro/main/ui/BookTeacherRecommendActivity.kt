/*
 * Shows the books that a logged-in user's head teacher recommends, and lets the user put one into
 * the cart. Loading goes through appActionCreator, and the result comes back as StoreChangedEvent
 * types from the store. onStoreChanged turns those events into progress, toasts, a title line, and
 * either the list or an empty view. Adding to the cart is a direct ApiClient call, and on success
 * it reloads the list. The store is registered with the dispatcher from onCreate to onDestroy,
 * this activity hears the store from onResume to onStop, and each onResume reloads.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.net.ApiClient
import com.calretro.app.response.BaseResponse
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.BookTeacherRecommendAdapter
import com.calretro.main.store.BookTeacherRecommendStore
import com.squareup.otto.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class BookTeacherRecommendActivity : BaseToolBarActivity() {
    /**
     * Shared store instance whose data onStoreChanged reads after a success event.
     */
    private val store = BookTeacherRecommendStore.instance

    /**
     * Built on first use in onCreate, and its click listener ignores taps when no user is logged
     * in or the book id is empty.
     */
    private val adapter: BookTeacherRecommendAdapter by lazy {
        BookTeacherRecommendAdapter(this, object : BookTeacherRecommendAdapter.OnPutIntoClickListener {
            override fun onPut(bookId: String) {
                if (AppContext.loginUser != null) {
                    if (!TextUtils.isEmpty(bookId)) {
                        putIntoCart(bookId)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_teacher_recommend_layout)
        setTitleString("班主任推荐")
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.teacher_recommend_recycle_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.teacher_recommend_recycle_view).adapter = adapter


        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Event types are plain strings that must match the ones the store posts, and an unknown
        // type is ignored.
        when (event.type) {
            "teacher_recommend_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "teacher_recommend_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "teacher_recommend_action_request_finish" -> {
                dismissProgress()
            }

            "teacher_recommend_action_request_start" -> {
                showProgress()
            }

            "teacher_recommend_action_request_success" -> {
                // Either the wrapper or its inner data may be null, and then nothing on screen
                // changes.
                val wrapper = store.data
                if (wrapper != null) {
                    val childWrapper = wrapper.data
                    if (childWrapper != null) {
                        // The three %s take the master's school, class and name, in that order.
                        val titleString = String.format(Locale.CHINA, "以下图书由%s%s班主任%s推荐", childWrapper.master.school, childWrapper.master.`class`, childWrapper.master.name)
                        findViewById<TextView>(R.id.book_teacher_recommend_title).text = titleString

                        // A null or empty book list shows the empty view and its hint, and empties
                        // the adapter.
                        if (childWrapper.book.isNullOrEmpty()) {
                            findViewById<View>(R.id.book_teacher_recommend_empty_view).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.empty_data_hint).text = "班主任还没有推荐图书哦~"
                            adapter.setData(emptyList())
                        } else {
                            findViewById<View>(R.id.book_teacher_recommend_empty_view).visibility = View.GONE
                            adapter.setData(childWrapper.book)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends putBookCart with the user's mobile and the book id, and does nothing when no user is
     * logged in; it is reached from the adapter's put callback.
     */
    fun putIntoCart(bookId: String) {
        if (AppContext.loginUser != null) {
            showProgress()
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["id"] = bookId
            // An "ok" state reloads the list through loadData. Any other state toasts the server's
            // info, or the network error text when the body is missing.
            ApiClient.instance.putBookCart(requestMap).enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                    dismissProgress()
                    ToastUtil.toast(R.string.net_error_msg)
                }

                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                    dismissProgress()
                    val respBody = response?.body()
                    when (respBody?.state) {
                        "ok" -> {
                            loadData()

                        }

                        else -> {
                            if (respBody != null) ToastUtil.toast(respBody.info) else ToastUtil.toast(R.string.net_error_msg)
                        }
                    }
                }
            })
            // Both keys are removed right after enqueue, so later requests built from the shared
            // requestMap do not carry them.
            requestMap.remove("mobile")
            requestMap.remove("id")
        }
    }

    /**
     * Asks the action creator for the recommendations by the user's mobile. The answer arrives
     * later as store events, not as a return value, and nothing is sent when no user is logged in.
     */
    private fun loadData() {
        if (AppContext.loginUser != null) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            appActionCreator.getBookTeacherRecommendInfo(requestMap)
            requestMap.remove("mobile")
        }
    }

    override fun onResume() {
        super.onResume()
        // From here until onStop, the store's events reach onStoreChanged.
        store.register(this)
        // Reloading on every resume means the list is fetched again each time the activity returns
        // to the foreground.
        loadData()
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with dispatcher.register(store) in onCreate.
        dispatcher.unRegister(store)
    }
}
