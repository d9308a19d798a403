/*
 * Lets the user search the books of the shop given by the "sid" extra by name, and returns the id
 * of the chosen book to the calling activity as its result. Typing only updates key. The
 * keyboard's search action starts a pull-to-refresh, and the refresh listener sends the request
 * through appActionCreator. Answers arrive as StoreChangedEvent posts from AdminSearchBookStore,
 * which fill the adapter and then end the refresh. The store stays registered with the dispatcher
 * from onCreate to onDestroy, but this activity only listens to it between onResume and onStop.
 */
package com.calretro.console.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.console.adapter.AdminSearchBookAdapter
import com.calretro.console.store.AdminSearchBookStore
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_admin_search_book_layout.*

class AdminBookBrokenSearchActivity : BaseToolBarActivity(), OnRefreshListener {

    private val store = AdminSearchBookStore.instance
    private var sid: String? = null
    private var key: String = ""
    // Holds the key of the last request loadData sent, so pressing search again with unchanged
    // text sends nothing. For example, after "abc" is sent, searching "abc" again skips the
    // refresh. Both start as "", so searching on an empty field does nothing, though a pull still
    // sends an empty name.
    private var oldKey: String = ""
    // Built on first use in onCreate. Choosing a book puts its id under "bookId" in the result
    // Intent, sets RESULT_OK and finishes this activity.
    private val adapter: AdminSearchBookAdapter by lazy {
        AdminSearchBookAdapter(this, object : AdminSearchBookAdapter.OnSearchChoiceClickListener {
            override fun onChoiceBook(bookId: String) {
                Intent().apply {
                    putExtra("bookId", bookId)
                    setResult(Activity.RESULT_OK, this)
                    this@AdminBookBrokenSearchActivity.finish()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_search_book_layout)
        setTitleString("搜索图书")
        admin_search_book_refresh_layout.setEnableLoadMore(false)
        admin_search_book_refresh_layout.setEnableRefresh(true)
        admin_search_book_refresh_layout.setOnRefreshListener(this)
        admin_search_book_recycle_view.layoutManager = LinearLayoutManager(this)
        admin_search_book_recycle_view.adapter = adapter

        sid = intent?.extras?.getString("sid")

        admin_search_book_name_edit_view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val tempString = s.toString().trim()
                // The text is trimmed, so input of only spaces counts as an empty key.
                key = if (TextUtils.isEmpty(tempString)) "" else tempString
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        admin_search_book_name_edit_view.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (key != oldKey) {
                        admin_search_book_refresh_layout.autoRefresh()
                    }
                    hideSoftInput()
                }
                // Returning false leaves the editor action to its default handling after the
                // search is handled.
                return false
            }
        })

        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_search_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "admin_search_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "admin_search_book_action_request_success" -> {
                // A success without data leaves the current list in place.
                store.data?.data?.apply {
                    adapter.setData(this)
                }
            }

            "admin_search_book_action_request_finish" -> {
                // The finish event ends the refresh animation after both success and error.
                admin_search_book_refresh_layout.finishRefresh()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun loadData() {
        // With no logged-in user or no sid, nothing is sent and oldKey keeps its value, so a later
        // search with the same text is not skipped.
        if (AppContext.loginUser == null || sid.isNullOrEmpty()) return
        oldKey = key
        // The entries are removed again after the call, so they stay out of later requests built
        // from the same map.
        requestMap.put("mobile", AppContext.loginUser!!.mobile)
        requestMap.put("sid", sid!!)
        requestMap.put("name", key)
        appActionCreator.getAdminSearchBookInfo(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("sid")
        requestMap.remove("name")
    }

    override fun onResume() {
        super.onResume()
        // Subscribing in onResume and unsubscribing in onStop means events posted while stopped
        // are not shown.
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
