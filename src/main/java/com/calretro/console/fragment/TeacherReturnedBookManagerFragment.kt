/*
 * Shows a refreshable list of returned books for one cid, filtered by a name typed into a search
 * box and by a pair of dates picked from dialogs. Every reload, whether from a pull-down,
 * onResume, a changed search key or a picked date, goes through onRefresh to loadData, which sends
 * the cid, name and both dates through appActionCreator. Results come back as StoreChangedEvent
 * posts from returnedBookStore, and onStoreChanged turns them into the list, the empty view, the
 * date labels and toasts. The store is registered with dispatcher from onCreateView to
 * onDestroyView, while this fragment subscribes to it only from onResume to onStop.
 */
package com.calretro.console.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminScanUnreturnBookAdapter
import com.calretro.console.store.AdminScanReturnedBookStore
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TeacherReturnedBookManagerFragment : BaseFragment(), OnRefreshListener, View.OnClickListener {
    companion object {
        /**
         * The cid goes into the arguments bundle so that onCreate can read it back when the
         * fragment is created again.
         */
        fun getInstance(cid: String?): TeacherReturnedBookManagerFragment {
            val fragment = TeacherReturnedBookManagerFragment()
            val bundle = Bundle()
            bundle.putString("cid", cid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A null or empty cid makes loadData return without sending any request.
     */
    private var cid: String? = null
    /**
     * Holds the name sent with the last request, so the search action can tell whether the typed
     * key has changed.
     */
    private var oldKey: String = ""
    private var name: String = ""
    /**
     * Both dates are "yyyy-MM-dd" strings, set either by the picker or by the server's echoed
     * input, and stay empty until one of those sets them.
     */
    private var date1 = ""
    private var date2 = ""
    /**
     * Tells the shared date-set listener which field to write: 1 for date1, 2 for date2. onClick
     * sets it just before opening the picker.
     */
    private var dateType: Int = 1
    private val returnedBookStore = AdminScanReturnedBookStore.instance
    /**
     * Built on first access, which is the adapter assignment in onCreateView, so an activity must
     * already be attached by then.
     */
    private val adapter by lazy { AdminScanUnreturnBookAdapter(activity!!) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            cid = it.getString("cid")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Paired with unRegister in onDestroyView, so the store handles dispatched actions only
        // while this view exists.
        dispatcher.register(returnedBookStore)
        val rootView = LayoutInflater.from(activity!!).inflate(R.layout.fragment_teacher_returned_book_manager_layout, container, false)
        rootView.findViewById<SmartRefreshLayout>(R.id.teacher_returned_book_refresh_layout).run {
            setEnableRefresh(true)
            // Only pull-to-refresh is enabled because loadData sends no paging key.
            setEnableLoadMore(false)
            setOnRefreshListener(this@TeacherReturnedBookManagerFragment)
        }
        rootView.findViewById<RecyclerView>(R.id.teacher_returned_book_recycle_view).run {
            layoutManager = LinearLayoutManager(activity!!)
            val margin = activity!!.getDpDimension(R.dimen.margin_10dp)
            val topMargin = activity!!.getDpDimension(R.dimen.recycle_view_shadow_top_margin)
            addItemDecoration(VerticalShadowItemDecoration(margin, topMargin))
            adapter = this@TeacherReturnedBookManagerFragment.adapter
        }
        rootView.findViewById<TextView>(R.id.teacher_returned_book_date1).setOnClickListener(this@TeacherReturnedBookManagerFragment)
        rootView.findViewById<TextView>(R.id.teacher_returned_book_date2).setOnClickListener(this@TeacherReturnedBookManagerFragment)
        rootView.findViewById<EditText>(R.id.teacher_returned_book_input_name).run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Only records the trimmed text and sends no request. Whitespace-only input
                // becomes an empty name.
                override fun afterTextChanged(s: Editable?) {
                    val temp = s.toString().trim()
                    name = if (TextUtils.isEmpty(temp)) {
                        ""
                    } else {
                        temp
                    }
                }

            })
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Pressing search again with the same key sends nothing; only a key different
                    // from the one last sent triggers a refresh.
                    if (name != oldKey) {
                        rootView.findViewById<SmartRefreshLayout>(R.id.teacher_returned_book_refresh_layout).autoRefresh()
                    }
                    hideSoftInput()
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                false
            }
        }
        return rootView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.teacher_returned_book_date1 -> {
                dateType = 1
                // The picker opens on the date currently shown in the label.
                val temp = view!!.findViewById<TextView>(R.id.teacher_returned_book_date1).text.toString()
                showDatePickDialog(temp)
            }
            R.id.teacher_returned_book_date2 -> {
                dateType = 2
                val temp = view!!.findViewById<TextView>(R.id.teacher_returned_book_date2).text.toString()
                showDatePickDialog(temp)
            }
        }
    }

    private fun showDatePickDialog(dateStr: String) {
        // An empty label opens no dialog. Labels get their text from a success event or from an
        // earlier pick.
        if (dateStr.isEmpty()) {
            return
        }
        val sf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        try {
            // Text that fails to parse ends up in the catch below, and no dialog is shown.
            val time = sf.parse(dateStr)
            val calendar = Calendar.getInstance()
            calendar.time = time
            val dialog = DatePickerDialog(activity!!,
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        when (dateType) {
                            1 -> {
                                // The picker's month is 0-based, so it is shifted by one and
                                // zero-padded: month 8, day 5 gives "-09-05". Because every part
                                // has a fixed width, the string compareTo below follows calendar
                                // order.
                                date1 = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                                view!!.findViewById<TextView>(R.id.teacher_returned_book_date1).text = date1
                                // A start date later than the end date only raises a toast. The
                                // refresh still runs with both values.
                                if (date1.compareTo(date2) > 0) {
                                    ToastUtil.toast("请选择合适的时间")
                                }
                                view!!.findViewById<SmartRefreshLayout>(R.id.teacher_returned_book_refresh_layout).autoRefresh()
                            }
                            2 -> {
                                date2 = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                                view!!.findViewById<TextView>(R.id.teacher_returned_book_date2).text = date2
                                if (date1.compareTo(date2) > 0) {
                                    ToastUtil.toast("请选择合适的时间")
                                }
                                view!!.findViewById<SmartRefreshLayout>(R.id.teacher_returned_book_refresh_layout).autoRefresh()
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            // Showing a dialog on a finishing activity is skipped.
            if (!activity!!.isFinishing) {
                dialog.show()
            }
        } catch (e: Exception) {
        }
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_scan_returned_book_action_request_finish" -> {
                // Sent whether the request succeeded or not, so the refresh spinner always stops
                // here.
                view!!.findViewById<SmartRefreshLayout>(R.id.teacher_returned_book_refresh_layout)?.finishRefresh()
            }
            "admin_scan_returned_book_action_request_success" -> {
                // If either level of the response is null, handling ends quietly and the list
                // keeps its previous contents.
                val storeData = returnedBookStore.data ?: return
                val data = storeData.data ?: return
                if (data.list.isNullOrEmpty()) {
                    view!!.findViewById<View>(R.id.teacher_returned_book_empty_view).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.empty_data_hint).text = "暂无已还图书~"
                    adapter.setData(emptyList())
                } else {
                    view!!.findViewById<View>(R.id.teacher_returned_book_empty_view).visibility = View.GONE
                    adapter.setData(data.list)
                }
                //输入日期查询
                val date = data.input
                // The dates the server echoes back overwrite both the labels and the fields, so
                // the next picker seed and the next request both use them.
                view!!.findViewById<TextView>(R.id.teacher_returned_book_date1).text = date.date1
                view!!.findViewById<TextView>(R.id.teacher_returned_book_date2).text = date.date2
                date1 = date.date1
                date2 = date.date2
            }
            "admin_scan_returned_book_action_request_message" -> {
                val msg = event.msg
                ToastUtil.toast(msg)
            }
            "admin_scan_returned_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * Sends nothing unless a user is logged in and a cid is present.
     */
    private fun loadData() {
        val userData = AppContext.loginUser
        userData ?: return
        if (cid.isNullOrEmpty()) {
            return
        }
        // Saves the name being sent so the search action can skip unchanged keys.
        oldKey = name
        view!!.findViewById<View>(R.id.teacher_returned_book_empty_view).visibility = View.GONE
        requestMap.put("mobile", userData.mobile)
        requestMap.put("cid", cid!!)
        requestMap.put("name", name)
        requestMap.put("date1", date1)
        requestMap.put("date2", date2)
        appActionCreator.getTeacherReturnedBookInfo(requestMap)
        // These keys are removed right after the call, which leaves requestMap without them for
        // its next use.
        requestMap.remove("mobile")
        requestMap.remove("cid")
        requestMap.remove("name")
        requestMap.remove("date1")
        requestMap.remove("date2")
    }

    override fun onResume() {
        super.onResume()
        // Subscribing before autoRefresh makes sure the response events reach this fragment. Every
        // resume reloads the list.
        returnedBookStore.register(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.teacher_returned_book_refresh_layout).autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        // Events posted while the fragment is stopped are not handled here. The next onResume
        // reloads instead.
        returnedBookStore.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(returnedBookStore)
    }
}
