/*
 * Shows a searchable, paged book list that can be filtered by three category selectors, and opens
 * a book's detail screen when an item is tapped. Every reload goes through the pull-to-refresh
 * layout: autoRefresh drives onRefresh or onLoadMore, which call loadData, and the store then
 * reports progress through onStoreChanged. The query state is shared by the search box, the
 * selector popups, the public setKey and setCategory calls and the login checks: key, page and the
 * three selected category ids. Store events reach the fragment only between onResume and onStop,
 * while the store stays registered with the dispatcher from onCreateView until onDestroyView.
 */
package com.calretro.main.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CategoryBean
import com.calretro.app.response.FindBookResultBean
import com.calretro.app.ui.BaseFragment
import com.calretro.book.ui.BookDetailActivity
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.BookStoreAdapter
import com.calretro.main.adapter.BookStoreClassSelectorAdapter
import com.calretro.main.store.BookStoreStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

class BookStoreFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * The shared store instance; loadData starts a request, and onStoreChanged reads the response
     * back from bookStore.data.
     */
    private val bookStore = BookStoreStore.instance
    /**
     * The last successful response; while it is still null, onHiddenChanged treats the list as
     * never loaded.
     */
    private var bookData: FindBookResultBean? = null
    /**
     * The trimmed search text that the next request will send; the text watcher keeps it in step
     * with the input box.
     */
    private var key = ""
    /**
     * The key sent by the most recent request, so the search action can skip re-querying when the
     * text has not changed.
     */
    var oldKey = ""
    /**
     * Page sent by the next request, starting at 1; refresh resets it, load more increments it,
     * and a failed load more steps it back.
     */
    private var page = 1
    /**
     * Whether the start event shows the progress dialog; load more and refreshStoreData turn it
     * off, and the other triggers turn it back on.
     */
    var loadShowProgress = true
    /**
     * Mobile number sent with the last request, or empty if nobody was logged in then; onResume
     * and onHiddenChanged compare it with the current login to decide whether to reload.
     */
    private var mobileString = ""
    /**
     * True while a request is running; it starts true, so onStop also cleans up the refresh that
     * onCreateView starts automatically.
     */
    private var isLoadingData = true
    /**
     * Selected category ids sent as class00, class01 and class02; a first-page response replaces
     * them with the ids the server reports as selected.
     */
    var class00String = ""
    private var class01String = ""
    private var class02String = ""
    //接口分类列表
    private val class00List = mutableListOf<CategoryBean>()
    private val class01List = mutableListOf<CategoryBean>()
    private val class02List = mutableListOf<CategoryBean>()

    /**
     * Created lazily because it needs the activity; tapping an item passes the book id and the
     * current class00 id to BookDetailActivity.
     */
    private val adapter by lazy {
        val listener = object : BookStoreAdapter.OnBookItemClickListener {
            override fun onBookItemClick(bookId: String) {
                val intent = Intent(activity!!, BookDetailActivity::class.java)
                intent.putExtra("bookId", bookId)
                intent.putExtra("storeId", class00String)
                startActivity(intent)
            }
        }
        BookStoreAdapter(activity!!, listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The dispatcher registration is undone in onDestroyView, while event delivery to this
        // fragment is set up separately in onResume.
        dispatcher.register(bookStore)

        val contextView = inflater.inflate(R.layout.fragment_tab_book_store, container, false)
        contextView.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                .setEnableRefresh(true)
        contextView.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                .setEnableLoadMore(true)
        contextView.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                .setOnRefreshListener(this@BookStoreFragment)
        contextView.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                .setOnLoadMoreListener(this@BookStoreFragment)

        contextView.findViewById<RecyclerView>(R.id.book_store_search_recycle_view)
                .layoutManager = LinearLayoutManager(activity!!)
        contextView.findViewById<RecyclerView>(R.id.book_store_search_recycle_view)
                .addItemDecoration(VerticalItemDecoration(
                        contextView.resources.getDimensionPixelSize(R.dimen.common_margin), true))
        contextView.findViewById<RecyclerView>(R.id.book_store_search_recycle_view)
                .adapter = adapter

        contextView.findViewById<FrameLayout>(R.id.book_store_selector_layout00).setOnClickListener(this)
        contextView.findViewById<FrameLayout>(R.id.book_store_selector_layout01).setOnClickListener(this)
        contextView.findViewById<FrameLayout>(R.id.book_store_selector_layout02).setOnClickListener(this)

        contextView.findViewById<EditText>(R.id.book_store_search_input_view)
                .addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    // Whitespace-only input trims to an empty string, so key becomes "" and the
                    // request searches without a term.
                    override fun afterTextChanged(s: Editable?) {
                        val info = s.toString().trim()
                        key = if (TextUtils.isEmpty(info)) "" else info
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }
                })
        contextView.findViewById<EditText>(R.id.book_store_search_input_view)
                .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                        // Only the IME search action reacts, and it refreshes only if the text
                        // differs from oldKey; for example, searching "abc" twice in a row sends
                        // one request. The keyboard is hidden in either case.
                        if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                            loadShowProgress = true
                            //新输入的内容
                            if (key != oldKey) {
                                contextView.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                                        .autoRefresh()
                            }
                            hideSoftInput()
                        }
                        // Returning false leaves the action unconsumed, so the default editor
                        // handling still runs.
                        return false
                    }
                })
        contextView.findViewById<TextView>(R.id.empty_data_hint)
                .text = "暂无书目~"
        // Starts the first load as soon as the view is built, going through onRefresh with page 1.
        contextView.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout).autoRefresh()
        return contextView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.book_store_selector_layout00 -> {
                showSelectedWindow(0)
            }
            R.id.book_store_selector_layout01 -> {
                showSelectedWindow(1)
            }
            R.id.book_store_selector_layout02 -> {
                showSelectedWindow(2)
            }
        }
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "find_book_action_request_start" -> {
                isLoadingData = true
                if (loadShowProgress) {
                    showProgress()
                }
            }
            "find_book_action_request_finish" -> {
                // The page number decides which indicator to stop: the pull-down refresh for page
                // 1, the load-more footer for any later page.
                isLoadingData = false
                dismissProgress()
                if (page == 1) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                            .finishRefresh()
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                            .finishLoadMore()
                }

            }
            "find_book_action_request_success" -> {
                bookData = bookStore.data
                bookData?.let { result ->
                    result.data?.let { data ->

                        if (page == 1) {
                            class00String = data.class00.selected
                            class00List.clear()
                            class00List.addAll(data.class00.list)
                            for (item in class00List) {
                                if (item.id == class00String) {
                                    view!!.findViewById<TextView>(R.id.book_store_selector_value00)
                                            .text = item.name
                                }
                            }

                            class01String = data.class01.selected
                            class01List.clear()
                            class01List.addAll(data.class01.list)
                            for (item in class01List) {
                                if (item.id == class01String) {
                                    view!!.findViewById<TextView>(R.id.book_store_selector_value01)
                                            .text = item.name
                                }
                            }
                            class02String = data.class02.selected
                            class02List.clear()
                            class02List.addAll(data.class02.list)
                            for (item in class02List) {
                                if (item.id == class02String) {
                                    view!!.findViewById<TextView>(R.id.book_store_selector_value02)
                                            .text = item.name
                                }
                            }
                        }

                        // The adapter receives the page number with the items, so it can tell a
                        // page-1 result apart from an appended page.
                        adapter.setData(page, data.list)
                        // A "more" value of "0" shuts off further load more; onRefresh, setKey and
                        // setCategory turn it back on.
                        if ("0" == data.more) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                        // The empty hint is shown only when the first page has no items; a later
                        // empty page keeps the rows already loaded.
                        if (page == 1) {
                            if (data.list == null || data.list!!.isEmpty()) {
                                view!!.findViewById<View>(R.id.book_store_empty_layout).visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<View>(R.id.book_store_empty_layout).visibility = View.GONE
                            }
                        } else {
                            view!!.findViewById<View>(R.id.book_store_empty_layout).visibility = View.GONE
                        }

                    }
                }
            }
            "find_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "find_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
                // Stepping back after a failed load more makes the next one ask for the same page
                // again; for example, page 3 fails, page becomes 2, and the next load more asks
                // for page 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--
                }
            }
        }
    }

    /**
     * Opens a dropdown below the base line listing the categories of selector 0, 1 or 2; any other
     * type shows an empty list.
     */
    private fun showSelectedWindow(type: Int) {
        val contextView = LayoutInflater.from(activity!!)
                .inflate(R.layout.simple_refresh_load_more_recycle_view, null)
        val window = PopupWindow(contextView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        contextView.findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout)
                .setEnableLoadMore(false)
        contextView.findViewById<SmartRefreshLayout>(R.id.simple_smart_refresh_layout)
                .setEnableRefresh(false)
        contextView.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
                .layoutManager = LinearLayoutManager(activity!!)
        // The popup gets the live category list, so it shows whatever the last first-page response
        // loaded.
        var selectedItem: String = ""
        var list = mutableListOf<CategoryBean>()
        when (type) {
            0 -> {
                selectedItem = class00String
                list = class00List
            }
            1 -> {
                selectedItem = class01String
                list = class01List
            }
            2 -> {
                selectedItem = class02String
                list = class02List
            }
        }
        val adapter = BookStoreClassSelectorAdapter(activity!!, selectedItem, list,
                object : BookStoreClassSelectorAdapter.OnSelectItemClickListener {
                    override fun onItemClick(classValue: String) {
                        window.dismiss()
                        // Picking the already selected category just closes the popup; a different
                        // choice is stored and triggers a refresh from page 1. Type 2 is handled
                        // by the else branch.
                        if (selectedItem != classValue) {
                            when (type) {
                                0 -> {
                                    class00String = classValue
                                }
                                1 -> {
                                    class01String = classValue
                                }
                                else -> {
                                    class02String = classValue
                                }
                            }
                            view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                                    .autoRefresh()
                        }
                    }
                })
        contextView.findViewById<RecyclerView>(R.id.simple_smart_recycle_view).adapter = adapter
        // The popup is focusable and touchable, dismisses on touches outside it, and has a
        // background drawable set.
        window.isFocusable = true
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        window.isTouchable = true
        window.isOutsideTouchable = true
        window.showAsDropDown(view!!.findViewById<View>(R.id.book_store_base_line))
    }

    /**
     * Public entry point that replaces the search text and reloads from page 1 with the progress
     * dialog; the category selections are kept.
     */
    fun setKey(keyString: String) {
        key = keyString
        page = 1
        // setText also fires the text watcher, which sets key again to the trimmed text.
        view!!.findViewById<EditText>(R.id.book_store_search_input_view)?.setText(keyString)
        view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)?.setEnableLoadMore(true)
        loadShowProgress = true
        view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)?.autoRefresh()
    }

    /**
     * Public entry point that clears the search text and the class00 id, sets the other two ids,
     * and reloads from page 1; the first-page response then sets class00 to the server's selected
     * id.
     */
    fun setCategory(clazz01String: String, clazz02String: String) {
        class00String = ""
        class01String = clazz01String
        class02String = clazz02String
        page = 1
        key = ""
        view!!.findViewById<EditText>(R.id.book_store_search_input_view)?.setText("")
        view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)?.setEnableLoadMore(true)
        loadShowProgress = true
        view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)?.autoRefresh()
    }

    /**
     * Triggered by a pull-down or autoRefresh; every reload restarts at page 1 and re-enables load
     * more.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                ?.setEnableLoadMore(true)
        loadData()
    }

    /**
     * Appends the next page without the progress dialog, since the load-more footer shows the
     * progress instead.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadShowProgress = false
        loadData()
    }

    /**
     * Sends one find-book request built from the current query state, and records oldKey and the
     * mobile number used so later checks can compare against them.
     */
    private fun loadData() {
        mobileString = if (AppContext.loginUser == null) {
            ""
        } else {
            AppContext.loginUser!!.mobile
        }
        // The empty hint is hidden while a request is running; the success event decides whether
        // to show it again.
        view!!.findViewById<View>(R.id.book_store_empty_layout).visibility = View.GONE
        oldKey = key
        // The six entries are removed again right after the call, so the shared request map keeps
        // no values from this request.
        requestMap.put("mobile", mobileString)
        requestMap.put("key", key)
        requestMap.put("page", page.toString())
        requestMap.put("class00", class00String)
        requestMap.put("class01", class01String)
        requestMap.put("class02", class02String)
        appActionCreator.findBook(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("key")
        requestMap.remove("page")
        requestMap.remove("class00")
        requestMap.remove("class01")
        requestMap.remove("class02")
    }

    /**
     * When the fragment is shown again, it reloads if nothing has loaded yet or if the last
     * request carried a mobile number but nobody is logged in now.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (bookData == null) {
                loadShowProgress = true
                view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)?.autoRefresh()
            } else if (mobileString.isNotEmpty() && AppContext.loginUser == null) {
                loadShowProgress = true
                view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)?.autoRefresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Event delivery is turned on here and turned off in onStop, so onStoreChanged runs only
        // while the fragment is resumed.
        bookStore.register(this)
        // Reload once a user has logged in since the last request
        if (mobileString.isEmpty() && AppContext.loginUser != null) {
            loadShowProgress = true
            view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)?.autoRefresh()
        }
    }

    /**
     * Public reload that goes through onRefresh without the progress dialog.
     */
    fun refreshStoreData() {
        loadShowProgress = false
        view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                ?.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        // A finish event arriving after onStop would not be delivered, so the dialog and the
        // refresh or load-more indicator are stopped here instead.
        if (isLoadingData) {
            dismissProgress()
            if (page == 1) {
                view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                        ?.finishRefresh()
            } else {
                view!!.findViewById<SmartRefreshLayout>(R.id.book_store_search_refresh_layout)
                        ?.finishLoadMore()
            }
        }
        bookStore.unregister(this@BookStoreFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(bookStore)
    }

}
