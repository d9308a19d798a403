/*
 * Shows the not-yet-returned books for the cid given to getInstance, filtered by a name typed into
 * a search box. A pull-to-refresh, a changed search term or each resume runs loadData, which sends
 * the login user's mobile, the cid and the current name through appActionCreator. The results come
 * back as StoreChangedEvent posts from AdminScanUnreturnBookStore to onStoreChanged. That handler
 * stops the refresh animation, fills the adapter or shows the empty state, and toasts errors. The
 * store stays registered with the dispatcher from onCreateView to onDestroyView, while the
 * fragment subscribes to the store only from onResume to onStop.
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
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminScanUnreturnBookAdapter
import com.calretro.console.store.AdminScanUnreturnBookStore
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.fragment_teacher_unreturn_book_manager_layout.view.*

import java.util.Locale

class TeacherUnreturnBookManagerFragment : BaseFragment(), OnRefreshListener {

    /**
     * Read back from the arguments in onCreate, and loadData sends no request while it is null or
     * empty.
     */
    private var cid: String? = null
    /**
     * Shared store instance; its data holds the latest response that onStoreChanged reads.
     */
    private val unreturnStore = AdminScanUnreturnBookStore.instance

    companion object {

        /**
         * Puts cid in the arguments bundle under "cid" so that onCreate can read it again after
         * the fragment is recreated.
         */
        fun getInstance(cid: String?): TeacherUnreturnBookManagerFragment {
            return TeacherUnreturnBookManagerFragment().apply {
                arguments = Bundle().apply {
                    putString("cid", cid)
                }
            }
        }
    }

    /**
     * Built on first use in onCreateView, when activity is available; activity!! throws if the
     * fragment is not attached.
     */
    private val adapter by lazy {
        AdminScanUnreturnBookAdapter(activity!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cid = arguments?.getString("cid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dispatcher.register(unreturnStore)
        val view = LayoutInflater.from(activity!!).inflate(R.layout.fragment_teacher_unreturn_book_manager_layout, container, false)
        view.teacher_return_book_refresh_layout.setEnableRefresh(true)
        view.teacher_return_book_refresh_layout.setEnableLoadMore(false)
        view.teacher_return_book_refresh_layout.setOnRefreshListener(this)
        view.teacher_return_book_recycle_view.layoutManager = LinearLayoutManager(activity!!)
        view.teacher_return_book_recycle_view.addItemDecoration(VerticalShadowItemDecoration(activity!!.getDpDimension(R.dimen.margin_10dp), (activity!!.getDpDimension(R.dimen.recycle_view_shadow_top_margin))))
        view.teacher_return_book_recycle_view.adapter = adapter
        view.teacher_return_book_input_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input trims to "", so the name sent is the trimmed text or
                // empty.
                val trim = s.toString().trim()
                name = if (TextUtils.isEmpty(trim)) {
                    ""
                } else {
                    trim
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        view.teacher_return_book_input_name.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // oldKey holds the name from the last loadData, so searching again with unchanged
                // text sends no new request; the keyboard is hidden either way.
                if (name != oldKey) {
                    view.teacher_return_book_refresh_layout.autoRefresh()
                }
                hideSoftInput()
            }
            // Returning false does not consume the action, so the default editor handling still
            // runs.
            return@setOnEditorActionListener false
        }

        return view
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Finish is posted separately from success and error, so only the finish event stops the
        // refresh spinner.
        when (event.type) {
            "admin_scan_return_book_action_request_finish" -> {
                view!!.teacher_return_book_refresh_layout.finishRefresh()
            }
            "admin_scan_return_book_action_request_success" -> {
                unreturnStore.data?.let {
                    it.data?.let {
                        // A null or empty list shows the empty layout with the hint text and a
                        // count of 0, and hides the list.
                        if (it.list.isNullOrEmpty()) {
                            view!!.teacher_return_book_empty_layout.visibility = View.VISIBLE
                            view!!.empty_data_hint.text = "暂无待还图书~"
                            view!!.teacher_return_book_recycle_view.visibility = View.GONE
                            view!!.teacher_return_book_all_count_view.text = String.format(Locale.CHINA, "共%d本", 0)
                        } else {
                            view!!.teacher_return_book_empty_layout.visibility = View.GONE
                            view!!.teacher_return_book_recycle_view.visibility = View.VISIBLE

                            adapter.setData(it.list)
                            // The total shown comes from the response's num, converted with
                            // toInt(), not from the size of the list.
                            view!!.teacher_return_book_all_count_view.text = String.format(Locale.CHINA, "共%d本", it.num.toInt())
                        }
                    }
                }
            }
            "admin_scan_return_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_scan_return_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }
    }

    /**
     * Called both for a user pull and for autoRefresh from onResume or the search action.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    private var name: String = ""

    private var oldKey: String = ""

    private fun loadData() {

        if (AppContext.loginUser == null) return
        if (cid.isNullOrEmpty()) {
            return
        }
        view!!.teacher_return_book_empty_layout.visibility = View.GONE
        // Stored before the request so that the search action can tell whether the term has
        // changed since.
        oldKey = name

        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["cid"] = cid!!
        requestMap["name"] = name
        appActionCreator.getTeacherUnreturnBookInfo(requestMap)

        // The three keys are removed after the call so that later uses of requestMap do not carry
        // them.
        requestMap.remove("mobile")
        requestMap.remove("cid")
        requestMap.remove("name")
    }

    override fun onResume() {
        super.onResume()
        // Subscribing before autoRefresh makes sure the events from that refresh reach
        // onStoreChanged.
        unreturnStore.register(this)
        view!!.teacher_return_book_refresh_layout.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register in onResume, so no store events reach this fragment once it
        // stops.
        unreturnStore.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the dispatcher registration in onCreateView.
        dispatcher.unRegister(unreturnStore)
    }
}
