/*
 * Shows the list of items awaiting signing for one sid, lets the user filter it by a search key,
 * select items and sign them all at once, or delay signing for a single item. Every request goes
 * the same way: a method fills the shared requestMap, calls appActionCreator, and then removes its
 * keys. The store's StoreChangedEvent comes back through onStoreChanged, which refreshes info, the
 * adapter, the total and the host activity's tag. The store is registered with the dispatcher for
 * the life of the view. This fragment subscribes to the store only between onResume and onStop.
 * The first load runs once the page is visible and info is still null.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminStockUnsignInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminStockUnsignAdapter
import com.calretro.console.store.AdminStockUnsignStore
import com.calretro.console.ui.AdminBookManagerActivity
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe

import java.util.Locale

class AdminStockUnsignFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read from the arguments in onCreate. loadData, delaySign and signBook each send nothing
     * while it is null or empty.
     */
    private var sid:String? = null

    /**
     * The last successful response taken from the store. It stays null until the first success,
     * which is what the first-load checks in setUserVisibleHint and onResume look for. Selection
     * flags are flipped directly on its list.
     */
    private var info: AdminStockUnsignInfo? = null

    private var loadData = false

    /**
     * The key used by the last request. A search action reloads only when key differs from it. For
     * example, typing " abc " stores "abc", and pressing search twice sends one request.
     */
    private var oldKey = ""
    private var key = ""

    private val store =  AdminStockUnsignStore.instance

    /**
     * Lazy because it needs activity!!, so it is first touched in onCreateView. onSelected flips
     * the sign flag on the item in info's list, which is the same list given to the adapter, then
     * redraws and recounts. A position at or beyond the list size is ignored.
     */
    private val adapter: AdminStockUnsignAdapter by lazy {
        AdminStockUnsignAdapter(activity!!, object: AdminStockUnsignAdapter.OnStockSignClickListener {
            override fun onSelected(position: Int) {
                val data = info?.data
                if(data != null && data.list.isNotEmpty() && position < data.list.size) {
                    data.list[position].sign = !data.list[position].sign
                    adapter.notifyDataSetChanged()
                    updateSignCount()
                }
            }

            override fun onDelayClick(bookId: String) {
                //延迟签收
                delaySign(bookId)
            }
        })
    }

    companion object {
        /**
         * A null sid is stored as is, and the fragment then never sends a request.
         */
        fun getInstance(sid:String?):AdminStockUnsignFragment {
            val fragment = AdminStockUnsignFragment()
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with dispatcher.unRegister in onDestroyView, so the store gets actions only while
        // this view exists.
        dispatcher.register(store)
        val rootView = inflater.inflate(R.layout.fragment_admin_stock_layout, container, false)
        rootView.findViewById<LinearLayout>(R.id.admin_stock_bottom_layout).visibility = View.VISIBLE
        rootView.findViewById<RecyclerView>(R.id.admin_stock_recycle_view).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.admin_stock_recycle_view).addItemDecoration(
            VerticalShadowItemDecoration(
                activity!!.getDpDimension(R.dimen.margin_10dp),
                activity!!.getDpDimension(R.dimen.recycle_view_shadow_top_margin)
            )
        )
        rootView.findViewById<RecyclerView>(R.id.admin_stock_recycle_view).adapter = adapter
        rootView.findViewById<EditText>(R.id.admin_stock_search_view).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString().trim()
                // The text is trimmed, so whitespace-only input becomes "". Typing only updates
                // key; the request is sent by the search action.
                key = if(TextUtils.isEmpty(text)) {
                    ""
                }else {
                    text
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        rootView.findViewById<EditText>(R.id.admin_stock_search_view)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Returning false leaves the editor's default handling in place after the
                        // reload and keyboard hide.
                        if (key != oldKey)
                            loadData()
                        hideSoftInput()
                    }
                    return false
                }
            })
        rootView.findViewById<TextView>(R.id.admin_stock_unsign_sign_button).setOnClickListener(this)
        return rootView
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.admin_stock_unsign_sign_button -> {
                //签收
                signBook()
            }
        }
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Start and finish show and dismiss progress around each request. Error and message events
        // only toast.
        when (event.type) {
            "admin_stock_unsign_action_request_start" -> {
                showProgress()
            }

            "admin_stock_unsign_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "admin_stock_unsign_action_request_finish" -> {
                dismissProgress()
            }

            "admin_stock_unsign_action_request_success" -> {
                // An empty or null list shows the empty view and clears the adapter; otherwise the
                // adapter gets the response's own list.
                info = store.data
                val data = info?.data
                if(data != null) {
                    if (data.list.isNullOrEmpty()) {
                        view!!.findViewById<View>(R.id.admin_stock_empty_view).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.empty_data_hint).text = "暂无待签收图书~"
                        adapter.setData(emptyList())
                    } else {
                        view!!.findViewById<View>(R.id.admin_stock_empty_view).visibility = View.GONE
                        adapter.setData(data.list)
                    }
                    // Recounts from the fresh list and passes the unsign count to the host. The
                    // cast assumes the host is AdminBookManagerActivity.
                    updateSignCount()
                    (activity as AdminBookManagerActivity)
                            .updateUnsignTagText(data.num.unsign)
                }
            }

            "admin_stock_unsign_do_action_request_success" ->  {
                // After a sign succeeds, the list is reloaded with the current key, which also
                // refreshes the total and the tag.
                loadData()
            }

            "admin_stock_unsign_delay_action_request_success" -> {
                loadData()
            }

            "admin_stock_unsign_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }


    }
    /**
     * oldKey is set before sending, so a repeated search with the same key is skipped. The keys
     * are removed after the call so later requests on the shared map do not carry them.
     */
    private fun loadData() {
        if(AppContext.loginUser != null && !sid.isNullOrEmpty()) {
            view!!.findViewById<View>(R.id.admin_stock_empty_view).visibility = View.GONE
            oldKey = key
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!
            requestMap["name"] = key
            appActionCreator.getAdminStockUnsignInfo(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("name")
        }
    }

    /**
     * Sums num over the selected items. For example, two selected items with num "3" and "2" show
     * 5. num goes through toInt, so text that is not a number throws.
     */
    fun updateSignCount() {
        val data = info?.data
        if(data != null) {
            var sum = 0
            data.list.forEach {
                if(it.sign) {
                    sum += it.num.toInt()
                }
            }
            view!!.findViewById<TextView>(R.id.admin_stock_unsign_total_view).text = String.format(Locale.CHINA, "合计：%d本", sum)
        }
    }

    /**
     * 书目延时签收
     */
    fun delaySign(bookId:String) {
        // Sends a one-item list built by getDelayJson, using the same add, call and remove pattern
        // on requestMap. A success event reloads the list.
        if(AppContext.loginUser != null && !sid.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!
            requestMap["list"] = getDelayJson(bookId)
            appActionCreator.adminStockSignDelay(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("list")
        }
    }

    /**
     * For example, bookId "7" gives [{"id":"7"}].
     */
    private fun getDelayJson(bookId:String):String {
        val sb = StringBuffer().append("[{")
                .append("\"id\"").append(":").append("\"").append(bookId).append("\"")
                .append("}]")
        return sb.toString()
    }

    /**
     * 签收
     */
    private fun signBook() {
        // Collects the ids of the selected items. If none are selected, a toast is shown and
        // nothing is sent. A missing login or sid also sends nothing, without a message.
        val data = info?.data
        if(data != null && data.list != null && data.list.isNotEmpty()) {
            val list = mutableListOf<String>()
            data.list.forEach {
                if(it.sign) {
                    list.add(it.id)
                }
            }

            if(list.isEmpty()) {
                ToastUtil.toast("请选择待签收的书目")
            }else if(AppContext.loginUser != null && !sid.isNullOrEmpty()){
                requestMap["mobile"] = AppContext.loginUser!!.mobile
                requestMap["sid"] = sid!!
                requestMap["list"] = getSignJson(list)
                appActionCreator.adminStockSignDo(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("sid")
                requestMap.remove("list")
            }
        }
    }

    /**
     * A comma goes between entries but not after the last one. For example, ["a","b"] gives [{"id"
     * : "a"},{"id" : "b"}], and an empty list gives [].
     */
    private fun getSignJson(list:List<String>):String {
        val sb = StringBuffer()
        sb.append("[")
        for(i in list.indices) {
            sb.append("{\"id\" : \"")
                    .append(list[i])
                    .append("\"}")
            if(i != list.size-1) {
                sb.append(",")
            }
        }
        sb.append("]")
        return sb.toString()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.i("debug_tag", "isVisibleToUser:$isVisibleToUser  info is null? ${info == null}")
        // Loads only when the page becomes visible and no response has arrived yet, so switching
        // back to a loaded page does not refetch.
        if (isVisibleToUser && info == null && !loadData) {
            loadData()
            Log.i("debug_tag", "loadData")
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribes here and unsubscribes in onStop, so store events reach this fragment only
        // while it is started.
        store.register(this)
        Log.i("debug_tag", "onResume")
        // Covers a page that was already marked visible before resuming but has no data yet.
        if (info == null
                && !loadData && userVisibleHint) {
            loadData()
        }
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(store)
    }

}
