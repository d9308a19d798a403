/*
 * Lists a school's current book stock for an admin, filters it by a search keyword, and lets the
 * admin set a book's two-part shelf location. The sid argument is set up by getInstance and read
 * in onCreate; every request is skipped while sid is null or empty or no user is logged in. The
 * search box fills key, and the IME search action calls loadData, whose response reaches the list
 * through setViewData. A row's put action opens the location dialog, which calls setBookLocation;
 * a successful save then calls loadData again.
 */
package com.calretro.console.fragment

import android.app.Dialog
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
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.AdminStockNowInfo
import com.calretro.app.response.BaseResponse
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminStockNowAdapter
import com.calretro.console.store.AdminStockNowStore
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminStockNowFragment : BaseFragment() {
    private var sid: String? = null
    /**
     * oldKey holds the keyword of the last request that was sent, and key holds the current
     * trimmed text of the search box. Both start empty, so a search with an empty box before any
     * load sends nothing.
     */
    private var oldKey = ""
    private var key = ""

    /**
     * Read once at view creation, so the list first shows whatever data this store already holds,
     * before any search.
     */
    private val nowStore = AdminStockNowStore.instance

    /**
     * Kept as a field so that the cancel and confirm listeners created in showPutLocationDialog
     * can dismiss the dialog they belong to.
     */
    private var dialog: Dialog? = null

    /**
     * Created on first use in onCreateView, which needs an attached activity. Each row's put
     * action passes its bid and current locations to the location dialog.
     */
    private val adapter by lazy {
        AdminStockNowAdapter(activity!!, object : AdminStockNowAdapter.OnPositionClickListener {
            override fun onPutClickListener(bid: String, location1: String, location2: String) {
                showPutLocationDialog(bid, location1, location2)
            }
        })
    }

    companion object {
        /**
         * sid goes into the arguments bundle, not a field, so onCreate can read it back after the
         * framework recreates the fragment.
         */
        fun getInstance(sid: String?) : AdminStockNowFragment {
            val fragment = AdminStockNowFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_admin_stock_layout, container, false)

        rootView.findViewById<RecyclerView>(R.id.admin_stock_recycle_view).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.admin_stock_recycle_view).addItemDecoration(VerticalShadowItemDecoration(
                activity!!.getDpDimension(R.dimen.margin_10dp), activity!!.getDpDimension(R.dimen.recycle_view_shadow_top_margin)))

        rootView.findViewById<RecyclerView>(R.id.admin_stock_recycle_view).adapter = adapter

        rootView.findViewById<EditText>(R.id.admin_stock_search_view).addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(s: Editable?) {
                // Only the trimmed text is stored. For example, typing "  math " sets key to
                // "math".
                val content = s.toString().trim()
                key = if (TextUtils.isEmpty(content)) "" else content
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        rootView.findViewById<EditText>(R.id.admin_stock_search_view).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean
            {
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // A search reloads only when the keyword changed since the last request. After
                    // "math" has loaded, pressing search again with "math" just hides the
                    // keyboard.
                    if (key != oldKey) {
                        loadData()
                    }
                    hideSoftInput()
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false
            }
        })

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewData(nowStore.data)
    }

    private fun setViewData(data: AdminStockNowInfo?) {
        // A null view means the view has been destroyed, for example when a response arrives after
        // the user left, so the method returns without touching any views.
        if (data?.data == null || view == null) {
            return
        }
        // An empty list shows the empty hint and empties the adapter.
        if (data.data?.list == null || data.data?.list!!.isEmpty())
        {
            view!!.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.empty_data_hint).text = "本校暂无图书库存~"
            adapter.setData(emptyList())
        }else
        {
            view!!.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.GONE
            adapter.setData(data.data?.list)
        }
    }

    /**
     * Returns silently, without a progress indicator, when there is no logged-in user or no sid.
     */
    private fun loadData() {
        if (AppContext.loginUser == null) {
            return
        }
        if (sid.isNullOrEmpty()) {
            return
        }

        showProgress()
        view?.findViewById<View>(R.id.admin_stock_empty_view)?.visibility = View.GONE

        // Recorded before the response arrives, so repeating the same search while this request is
        // pending does not send it again.
        oldKey = key

        // requestMap is shared with the rest of the fragment, so only this request's keys are
        // added here and they are removed again below.
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["sid"] = sid!!
        requestMap["name"] = key

        ApiClient.instance.getAdminStockNowInfo(requestMap).enqueue(object : Callback<AdminStockNowInfo> {
            override fun onFailure(call: Call<AdminStockNowInfo>, t: Throwable) {
                dismissProgress()
                ToastUtil.toast(R.string.net_error_msg)
            }

            override fun onResponse(call: Call<AdminStockNowInfo>, response: Response<AdminStockNowInfo>?) {
                dismissProgress()
                val info = response?.body()
                // A null body and any state other than "ok" both count as failure. A server
                // message is shown when a body exists; otherwise the generic network error is
                // shown.
                when (info?.state) {
                    "ok" -> {
                        setViewData(info)
                    }
                    else -> {
                        if (info != null) ToastUtil.toast(info.info) else ToastUtil.toast(R.string.net_error_msg)
                    }
                }

            }
        })

        // These keys are removed right after the call is queued, so a later request that uses the
        // same map does not carry them.
        requestMap.remove("mobile")
        requestMap.remove("sid")
        requestMap.remove("name")
    }

    /**
     * The two fields start filled with the book's current locations, so the admin only edits what
     * changes.
     */
    internal fun showPutLocationDialog(bid: String, location1: String, location2: String) {
        val rootView = LayoutInflater.from(activity!!).inflate(R.layout.dialog_put_book_location_layout, null)

        dialog = Dialog(activity!!, R.style.Custom_Progress)
        dialog!!.setContentView(rootView)

        rootView.findViewById<TextView>(R.id.put_book_location_dialog_cancel).setOnClickListener {
            if (!activity!!.isFinishing) {
                dialog!!.dismiss()
            }
        }

        rootView.findViewById<EditText>(R.id.put_book_location_dialog_input_text1).setText(location1)
        rootView.findViewById<EditText>(R.id.put_book_location_dialog_input_text2).setText(location2)

        // Both fields must be non-blank after trimming; an empty one shows a toast and keeps the
        // dialog open.
        rootView.findViewById<TextView>(R.id.put_book_location_dialog_sure).setOnClickListener {
            val inputText01 = rootView.findViewById<EditText>(R.id.put_book_location_dialog_input_text1).text.toString().trim()
            if (TextUtils.isEmpty(inputText01)) {
                ToastUtil.toast("请输入区域")
                return@setOnClickListener
            }
            val inputText02 = rootView.findViewById<EditText>(R.id.put_book_location_dialog_input_text2).text.toString().trim()
            if (TextUtils.isEmpty(inputText02)) {
                ToastUtil.toast("请输入层数")
                return@setOnClickListener
            }
            // The dialog closes as soon as the request is queued, without waiting for its result,
            // and the result is reported through toasts and a reload.
            setBookLocation(bid, inputText01, inputText02)

            if (!activity!!.isFinishing) {
                dialog!!.dismiss()
            }

        }
        // Skipped while the activity is finishing, because showing a dialog on a closing window
        // can fail.
        if (!activity!!.isFinishing) {
            dialog!!.show()
        }
    }

    /**
     * Same guards and shared-map handling as loadData, but it sends the bid and the two location
     * parts instead of a keyword.
     */
    private fun setBookLocation(bid: String, location1: String, location2: String) {
        if (AppContext.loginUser == null) {
            return
        }
        if (sid.isNullOrEmpty()) {
            return
        }

        showProgress()

        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["sid"] = sid!!
        requestMap["bid"] = bid
        requestMap["location01"] = location1
        requestMap["location02"] = location2

        ApiClient.instance.putBookLocation(requestMap).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                dismissProgress()
                ToastUtil.toast(R.string.net_error_msg)
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                dismissProgress()
                val info = response?.body()
                when (info?.state) {
                    "ok" -> {
                        // The reload uses the current text of the search box, which may differ
                        // from the last search if the user edited it without searching.
                        loadData()
                    }
                    else -> {
                        if (info != null) ToastUtil.toast(info.info) else ToastUtil.toast(R.string.net_error_msg)
                    }
                }

            }
        })

        // Every key set above is removed, including the two location keys, so the next stock query
        // does not send them.
        requestMap.remove("mobile")
        requestMap.remove("sid")
        requestMap.remove("bid")
        requestMap.remove("location01")
        requestMap.remove("location02")
    }


}
