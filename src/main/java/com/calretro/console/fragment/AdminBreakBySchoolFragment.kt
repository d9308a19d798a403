/*
 * Shows one school's broken-book list for a chosen date range, with pull-to-refresh and buttons
 * for picking the dates and adding a record. A refresh calls loadData, which sends the school id,
 * the user's mobile and both dates through appActionCreator. The store then posts
 * StoreChangedEvent values, which onStoreChanged turns into date labels, list rows, toasts or the
 * end of the refresh. The order of calls matters: the store is registered with the dispatcher in
 * onCreateView and released in onDestroyView, and this fragment subscribes to the store in
 * onResume before the auto-refresh and unsubscribes in onStop. Both dates start empty and are
 * filled from the range returned in the first successful response.
 */
package com.calretro.console.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseFragment
import com.calretro.console.adapter.AdminBreakBySchoolAdapter
import com.calretro.console.store.AdminBreakBySchoolStore
import com.calretro.console.ui.AdminBookBrokenAddActivity
import com.calretro.console.ui.AdminBookBrokenListActivity
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.fragment_admin_break_by_school_layout.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own refresh listener and click listener, so onRefresh and onClick below are wired
 * directly to views in onCreateView.
 */
class AdminBreakBySchoolFragment : BaseFragment(), OnRefreshListener, View.OnClickListener {

    /**
     * Shared store instance: it is registered with the dispatcher and also delivers events to this
     * fragment.
     */
    private val store = AdminBreakBySchoolStore.instance

    /**
     * Stays null when no argument was given, and then loadData sends nothing and item clicks do
     * nothing.
     */
    private var schoolId: String? = null

    /**
     * Zero-padded year-month-day strings, compared as plain strings in the picker callback;
     * padding keeps that order chronological, so month "09" sorts before "10".
     */
    private var date1 = ""
    private var date2 = ""

    // 1: start date; 2: end date
    private var dateType = 1 // start date

    /**
     * Lazy because it needs the activity; it is first built when onCreateView sets it on the list.
     */
    private val adapter: AdminBreakBySchoolAdapter by lazy {
        AdminBreakBySchoolAdapter(activity!!, object : AdminBreakBySchoolAdapter.OnSchoolBrokenBookClickListener {
            override fun onBookItemClick(bookId: String) {
                // Clicks are ignored until a successful load has filled both dates, because the
                // detail screen needs the full range.
                if (date1.isNotEmpty() && date2.isNotEmpty() && !schoolId.isNullOrEmpty()) {
                    val intent = Intent(activity!!, AdminBookBrokenListActivity::class.java)
                    intent.putExtra("sid", schoolId)
                    intent.putExtra("id", bookId)
                    intent.putExtra("date1", date1)
                    intent.putExtra("date2", date2)
                    startActivity(intent)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            schoolId = it.getString("schoolId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must happen before any refresh can send a request, and it is paired with unRegister in
        // onDestroyView.
        dispatcher.register(store)

        val view = inflater.inflate(R.layout.fragment_admin_break_by_school_layout, container, false)

        view.admin_break_by_school_refresh_layout.setEnableRefresh(true)
        // Each refresh replaces the whole list, so paging by load-more is turned off.
        view.admin_break_by_school_refresh_layout.setEnableLoadMore(false)
        view.admin_break_by_school_refresh_layout.setOnRefreshListener(this)

        view.admin_break_by_school_recycle_view.layoutManager = LinearLayoutManager(activity)
        view.admin_break_by_school_recycle_view.adapter = adapter

        view.admin_break_by_school_start_date.setOnClickListener(this)
        view.admin_break_by_school_end_date.setOnClickListener(this)

        view.admin_break_by_school_add_book_button.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.admin_break_by_school_start_date -> {

                // Show date pick dialog
                dateType = 1
                // The label's current text seeds the picker; before the first load it is empty,
                // and showDatePickDialog then shows nothing.
                val date = requireView().admin_break_by_school_start_date.text.toString()
                showDatePickDialog(date.trim())
            }
            R.id.admin_break_by_school_end_date -> {

                // Show date pick dialog
                dateType = 2
                val date = requireView().admin_break_by_school_end_date.text.toString()
                showDatePickDialog(date.trim())
            }
            R.id.admin_break_by_school_add_book_button -> {
                val intent = Intent(activity!!, AdminBookBrokenAddActivity::class.java)
                intent.putExtra("sid", schoolId)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Event types are matched as exact strings, and any other type is ignored.
        when (event.type) {
            "admin_break_by_school_action_request_error" -> {

                // Network error
                ToastUtil.toast(R.string.net_error_msg)
            }

            "admin_break_by_school_action_request_success" -> {

                // Set date
                val data = store.data?.data
                // If the response has no data, the labels and list stay as they were; the finish
                // event still stops the spinner.
                data?.apply {
                    requireView().admin_break_by_school_start_date.text = input.date1
                    requireView().admin_break_by_school_end_date.text = input.date2

                    // Copies the returned range into the fields so the next refresh and the next
                    // item click use the same dates shown on screen.
                    date1 = input.date1
                    date2 = input.date2

                    // List
                    if (this.list.isNullOrEmpty()) {
                        requireView().admin_break_by_school_empty_view.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.empty_data_hint).text = "暂无报损书目哦~"
                        // Clears rows from an earlier range so they do not show behind the empty
                        // view.
                        adapter.setData(emptyList())
                    } else {
                        requireView().admin_break_by_school_empty_view.visibility = View.GONE

                        adapter.setData(this.list)
                    }
                }
            }

            "admin_break_by_school_action_request_message" -> {
                val msg = event.msg

                // Tips
                ToastUtil.toast(msg)
            }

            "admin_break_by_school_action_request_finish" -> {
                // Ends the spinner that autoRefresh started; nothing else in this fragment stops
                // it.
                requireView().admin_break_by_school_refresh_layout.finishRefresh()
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()

        // Subscribes before autoRefresh so the events produced by that request reach
        // onStoreChanged.
        store.register(this)

        // Triggers onRefresh and so loadData, which means every return to this screen reloads the
        // list.
        requireView().admin_break_by_school_refresh_layout.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(store)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun loadData() {
        // With no logged-in user or no school id, no request is made.
        if (AppContext.loginUser != null && ! schoolId.isNullOrEmpty()) {
            requireView().admin_break_by_school_empty_view.visibility = View.GONE

            // requestMap is shared; these keys are added only for this call and removed afterwards
            // so they do not carry over into other requests built from the same map.
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            requestMap.put("sid", schoolId!!)
            requestMap.put("date1", date1)
            requestMap.put("date2", date2)

            appActionCreator.getAdminBreakBySchoolList(requestMap)

            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("date1")
            requestMap.remove("date2")
        }
    }

    private fun showDatePickDialog(date: String) {
        if (date.isEmpty()) {
            return
        }

        // A text that fails to parse throws into the empty catch, so no picker appears.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        try {
            val dateTime = simpleDateFormat.parse(date)

            val calendar = Calendar.getInstance()
            calendar.time = dateTime

            // The picker reports a zero-based month, so the third month arrives as 2 and is
            // formatted as "03".
            val datePickDialog = DatePickerDialog(activity!!, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    when (dateType) {
                        1 -> { // Start date

                            date1 = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                            requireView().admin_break_by_school_start_date.text = date1
                            // Only a warning: the refresh below still sends the reversed range.
                            if (date1 > date2) {
                                ToastUtil.toast("请选择合适的时间")
                            }

                            requireView().admin_break_by_school_refresh_layout.autoRefresh()
                        }
                        2 -> { // End date

                            date2 = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                            requireView().admin_break_by_school_end_date.text = date2
                            if (date1 > date2) {
                                ToastUtil.toast("请选择合适的时间")
                            }

                            requireView().admin_break_by_school_refresh_layout.autoRefresh()
                        }
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

            // Skips showing the dialog while the activity is finishing.
            if (!activity!!.isFinishing) {
                datePickDialog.show()
            }
        } catch (e: Exception) {

        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment AdminBreakBySchoolFragment.
         */
        fun getInstance(schoolId: String?): AdminBreakBySchoolFragment {
            // The school id is passed through arguments, so onCreate reads it again when the
            // fragment is recreated.
            val fragment = AdminBreakBySchoolFragment()
            val args = Bundle()
            args.putString("schoolId", schoolId)
            fragment.arguments = args
            return fragment
        }
    }
}
