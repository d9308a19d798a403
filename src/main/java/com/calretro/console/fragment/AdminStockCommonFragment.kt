/*
 * Shows one admin stock list, picked by a type argument of "buy", "borrowing" or "damage", and
 * lets the user filter it by name from a search field. getInstance puts sid and type into the
 * arguments, onCreate reads them back, and onCreateView wires up the list and the search box. The
 * first load runs from setUserVisibleHint or onResume once the page is visible. After that, only
 * the keyboard search action loads. loadData fills the shared requestMap with mobile, sid and the
 * search key, enqueues the call for the page type, and each callback passes the result to the
 * adapter and the empty view.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.AdminStockCommonInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.console.adapter.AdminStockCommonAdapter
import com.calretro.extensions.ToastUtil
import kotlinx.android.synthetic.main.fragment_admin_stock_layout.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminStockCommonFragment : BaseFragment() {
    /**
     * Set true when a load starts and never cleared in this class. Once one request has been sent,
     * the visibility and resume hooks stop starting loads, and only a search can load again.
     */
    private var loadData = false
    /**
     * Holds the last parsed response body. It is null until a response arrives, and it is set back
     * to null when a response has no body.
     */
    private var pageData: AdminStockCommonInfo? = null
    private var sid: String? = null
    /**
     * onCreate replaces this with the "type" argument, so the default only holds until then. A
     * value other than the three handled types makes loadData send no request.
     */
    private var pageType: String? = "buy"
    /**
     * Holds the search key of the last load, so a repeated search for the same text is skipped.
     */
    private var oldKey: String = ""
    /**
     * Holds the current trimmed search text. It changes on every edit but is sent only when a load
     * runs.
     */
    private var key: String = ""
    companion object {
        /**
         * Both values travel in the arguments so they survive fragment recreation. A null or empty
         * sid means loadData never sends a request.
         */
        fun getInstance(type: String, sid: String?): AdminStockCommonFragment {
            val fragment = AdminStockCommonFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy, so it is built on first use in onCreateView, when activity is attached. The !! throws
     * if it is first touched while the fragment is detached.
     */
    private val adapter: AdminStockCommonAdapter by lazy {
        AdminStockCommonAdapter(activity!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
        pageType = arguments?.getString("type")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_admin_stock_layout, container, false)
        view.admin_stock_recycle_view.layoutManager = LinearLayoutManager(activity)
        view.admin_stock_recycle_view.adapter = adapter
        view.admin_stock_search_view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Trims surrounding spaces, so "  abc " and "abc" count as the same key. An all-space
            // entry becomes the empty key.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString().trim()
                key = if (TextUtils.isEmpty(text)) {
                    ""
                } else {
                    text
                }
            }

        })
        // Only the IME search action loads, and typing alone never does. Example: after a load
        // with "abc", searching "abc" again only hides the keyboard, while "abd" reloads.
        view.admin_stock_search_view.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (key != oldKey) {
                    loadData()
                }
                hideSoftInput()
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        return view
    }

    private fun loadData() {
        // With no logged-in user nothing is sent and oldKey stays unchanged, so the next search
        // with the same text tries again.
        if (AppContext.loginUser == null) {
            return
        }
        if (!sid.isNullOrEmpty()) {
            // Set before the request so the visibility and resume hooks do not start a second one
            // while this one is pending.
            loadData = true
            // The key is recorded before any result arrives, so a failed request still counts as a
            // search for that text.
            oldKey = key
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            requestMap.put("sid", sid!!)
            requestMap.put("name", key)
            // Hides the empty placeholder while loading. view!! requires the fragment view to
            // exist when a load starts.
            view!!.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.GONE
            showProgress()
            // The three branches differ only in which endpoint they call; their callbacks handle
            // the result the same way.
            when(pageType) {
                "buy" -> {
                    ApiClient.instance.getAdminStockBuyInfo(requestMap).enqueue(object :
                        Callback<AdminStockCommonInfo> {
                        override fun onFailure(call: Call<AdminStockCommonInfo>, t: Throwable) {
                            dismissProgress()
                            ToastUtil.toast(R.string.net_error_msg)
                        }

                        override fun onResponse(
                            call: Call<AdminStockCommonInfo>,
                            response: Response<AdminStockCommonInfo>?
                        ) {
                            dismissProgress()

                            // Retrofit's body() is null for an unsuccessful HTTP status, and that
                            // case falls through to the network error toast below.
                            pageData = response?.body()
                            // Only state "ok" updates the list. The empty view shows when the
                            // returned list is null or empty.
                            if (pageData?.state == "ok") {
                                adapter.setData(pageData!!.data.list)
                                if (pageData!!.data.list.isNullOrEmpty()) {
                                    // Uses view?. because the callback can arrive after the
                                    // fragment view is destroyed.
                                    view?.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.VISIBLE
                                } else {
                                    view?.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.GONE
                                }
                            } else if (pageData == null) {
                                ToastUtil.toast(R.string.net_error_msg)
                            } else {
                                // Any other state shows the server's info message and leaves the
                                // adapter untouched.
                                ToastUtil.toast(pageData!!.info)
                            }
                        }

                    })
                }
                "borrowing" -> {
                    ApiClient.instance.getAdminStockBorrowingInfo(requestMap).enqueue(object :
                        Callback<AdminStockCommonInfo> {
                        override fun onFailure(call: Call<AdminStockCommonInfo>, t: Throwable) {
                            dismissProgress()
                            ToastUtil.toast(R.string.net_error_msg)
                        }

                        override fun onResponse(
                            call: Call<AdminStockCommonInfo>,
                            response: Response<AdminStockCommonInfo>?
                        ) {
                            dismissProgress()

                            pageData = response?.body()
                            if (pageData?.state == "ok") {
                                adapter.setData(pageData!!.data.list)
                                if (pageData!!.data.list.isNullOrEmpty()) {
                                    view?.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.VISIBLE
                                } else {
                                    view?.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.GONE
                                }
                            } else if (pageData == null) {
                                ToastUtil.toast(R.string.net_error_msg)
                            } else {
                                ToastUtil.toast(pageData!!.info)
                            }
                        }

                    })
                }
                "damage" -> {
                    ApiClient.instance.getAdminStockDamageInfo(requestMap).enqueue(object :
                        Callback<AdminStockCommonInfo> {
                        override fun onFailure(call: Call<AdminStockCommonInfo>, t: Throwable) {
                            dismissProgress()
                            ToastUtil.toast(R.string.net_error_msg)
                        }

                        override fun onResponse(
                            call: Call<AdminStockCommonInfo>,
                            response: Response<AdminStockCommonInfo>?
                        ) {
                            dismissProgress()

                            pageData = response?.body()
                            if (pageData?.state == "ok") {
                                adapter.setData(pageData!!.data.list)
                                if (pageData!!.data.list.isNullOrEmpty()) {
                                    view?.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.VISIBLE
                                } else {
                                    view?.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.GONE
                                }
                            } else if (pageData == null) {
                                ToastUtil.toast(R.string.net_error_msg)
                            } else {
                                ToastUtil.toast(pageData!!.info)
                            }
                        }

                    })
                }
            }
            // Clears the three keys from the shared requestMap so they do not linger for other
            // requests that use it.
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("name")
        }
    }

    /**
     * Handles hosts that report page visibility through this hint. It loads only when the page is
     * visible, has no data and no load has started.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && pageData == null && !loadData) {
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Handles a page that is already visible when it resumes. The same guards stop it from
        // loading again after the first load.
        if (pageData == null && !loadData && userVisibleHint) {
            loadData()
        }
    }
}
