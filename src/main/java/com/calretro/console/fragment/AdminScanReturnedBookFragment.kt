/*
 * Shows a pull-to-refresh list of returned books for one school id, filtered by a three-level
 * category choice, a name and a start/end date. A refresh, by pull or by autoRefresh, reaches
 * onRefresh, which copies the filter fields into requestMap and hands them to the action creator.
 * The store's reply arrives in onStoreChanged as a StoreChangedEvent, which refills the three
 * category lists, the selections, the date labels and the adapter. Category popups and date
 * pickers edit those fields and then call autoRefresh, except a second-level choice, which first
 * reloads the third level from the school-list API. The dispatcher holds the store from
 * onCreateView to onDestroyView, and the fragment receives store events between onResume and
 * onStop.
 */
package com.calretro.console.fragment

import android.app.DatePickerDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.net.ApiClient
import com.calretro.app.response.CategoryBean
import com.calretro.app.response.VerifyBean
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminScanUnreturnBookAdapter
import com.calretro.console.store.AdminScanReturnedBookStore
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.main.adapter.CategoryRecycleAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminScanReturnedBookFragment : BaseFragment(), OnRefreshListener, View.OnClickListener {

    /**
     * Read from the arguments in onCreate; loadData and loadClassData return early when it is null
     * or empty.
     */
    private var sid: String? = null
    /**
     * Sent as the "cid" parameter. It is set by a first- or third-level choice, by each success
     * event (from class02.selected) and by loadClassData. It starts empty so the first refresh,
     * which runs before any reply, has a non-null value for the !! in loadData.
     */
    private var cid: String? = ""
    private var name: String? = ""
    /**
     * Date filters in yyyy-MM-dd form. Zero padding makes string order match date order, so month
     * 09 sorts before 10.
     */
    private var date1: String? = ""
    private var date2: String? = ""
    /**
     * 1 means the start date is being picked and 2 the end date. onClick sets it before opening
     * the picker, and the picker's shared callback reads it.
     */
    private var dateType: Int = 1
    /**
     * The numbering is shifted by one level: class01List holds data.class00, class02List holds
     * data.class01 and class03List holds data.class02.
     */
    private val class01List = mutableListOf<CategoryBean>()
    private val class02List = mutableListOf<CategoryBean>()
    private var class03List = mutableListOf<CategoryBean>()
    /**
     * The selected first-level id. A value of "-1" hides the second- and third-level labels in
     * onStoreChanged.
     */
    private var class01Index: String? = ""
    /**
     * Holds the selected second-level name, not an id.
     */
    private var class02Index: String? = ""
    /**
     * The selected third-level id, which is copied into cid.
     */
    private var class03Index: String? = ""
    private val returnedBookStore = AdminScanReturnedBookStore.instance
    /**
     * Lazy because the adapter needs the activity, so it is first built in onCreateView once the
     * fragment is attached.
     */
    private val adapter by lazy { AdminScanUnreturnBookAdapter(activity!!) }

    companion object {
        /**
         * Stores sid in the arguments Bundle, so Android restores it when it recreates the
         * fragment.
         */
        fun getInstance(sid: String?): AdminScanReturnedBookFragment {
            val fragment = AdminScanReturnedBookFragment()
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
        // Registered again with each new view and unregistered in onDestroyView, so the store is
        // registered once per view lifetime.
        dispatcher.register(returnedBookStore)
        val view = inflater.inflate(R.layout.fragment_admin_scan_returned_book_layout, container, false)
        // Loading more is turned off, so onRefresh is the only path that requests data.
        view.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout).setEnableRefresh(true)
        view.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout).setOnRefreshListener(this)
        view.findViewById<RecyclerView>(R.id.admin_returned_book_recycle_view).layoutManager =
                LinearLayoutManager(activity!!)
        view.findViewById<RecyclerView>(R.id.admin_returned_book_recycle_view).addItemDecoration(
                VerticalShadowItemDecoration(
                        activity!!.getDpDimension(R.dimen.margin_10dp),
                        activity!!.getDpDimension(R.dimen.recycle_view_shadow_top_margin)))
        view.findViewById<RecyclerView>(R.id.admin_returned_book_recycle_view).adapter = adapter
        // The three category labels and the two date labels all route to onClick.
        view.findViewById<TextView>(R.id.admin_returned_book_search_class00_view).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_returned_book_search_class01_view).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_returned_book_search_class02_view).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_returned_book_date1).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_returned_book_date2).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        // The class00, class01 and class02 labels open popup types 1, 2 and 3, which map to the
        // first, second and third category levels.
        when (v?.id) {
            R.id.admin_returned_book_search_class00_view -> {
                showPopupWindow(1)
            }
            R.id.admin_returned_book_search_class01_view -> {
                showPopupWindow(2)
            }
            R.id.admin_returned_book_search_class02_view -> {
                showPopupWindow(3)
            }
            R.id.admin_returned_book_date1 -> {
                // The label's current text becomes the picker's starting date. An empty label
                // opens no dialog.
                dateType = 1
                showDatePickDialog(view!!.findViewById<TextView>(R.id.admin_returned_book_date1).text.toString())
            }
            R.id.admin_returned_book_date2 -> {
                dateType = 2
                showDatePickDialog(view!!.findViewById<TextView>(R.id.admin_returned_book_date2).text.toString())
            }
            else -> {}
        }
    }

    /**
     * Otto delivers events only while the fragment is registered with the store, from onResume to
     * onStop.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // A message event shows the server text, an error shows the generic network message,
        // finish stops the refresh animation and success rebuilds the filters and list.
        when (event.type) {
            "admin_scan_returned_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_scan_returned_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_scan_returned_book_action_request_finish" -> {
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout)?.finishRefresh()
            }
            "admin_scan_returned_book_action_request_success" -> {
                // The whole UI update is skipped when the store has no data payload.
                val mBean = returnedBookStore.data
                if (mBean?.data != null) {
                    val data = mBean.data
                    val class00Display = data?.class00
                    // The first level is matched by id: the label takes the name of the entry
                    // whose id equals selected. map is used only for its side effect.
                    data?.class00?.list?.let {
                        class01List.clear()
                        class01List.addAll(it)
                    }
                    class01Index = class00Display?.selected
                    class00Display?.list?.let {
                        it.map { bean ->
                            if (class00Display.selected == bean.id) {
                                view!!.findViewById<TextView>(R.id.admin_returned_book_search_class00_view)?.text = bean.name
                            }
                        }
                    }
                    // Only an exact "-1" hides the lower two levels; any other value, null
                    // included, shows them.
                    if (class01Index == "-1") {
                        view!!.findViewById<TextView>(R.id.admin_returned_book_search_class01_view)?.visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.admin_returned_book_search_class02_view)?.visibility = View.GONE
                    } else {
                        view!!.findViewById<TextView>(R.id.admin_returned_book_search_class01_view)?.visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.admin_returned_book_search_class02_view)?.visibility = View.VISIBLE
                    }
                    val class01Display = data?.class01
                    data?.class01?.list?.let {
                        class02List.clear()
                        class02List.addAll(it)
                    }
                    // The second level is matched by name, consistent with class02Index holding
                    // names.
                    class02Index = class01Display?.selected
                    class01Display?.list?.let {
                        it.map { bean ->
                            if (class01Display.selected == bean.name) {
                                view!!.findViewById<TextView>(R.id.admin_returned_book_search_class01_view)?.text = bean.name
                            }
                        }
                    }
                    val class02Display = data?.class02
                    data?.class02?.list?.let {
                        class03List.clear()
                        class03List.addAll(it)
                    }
                    class03Index = class02Display?.selected
                    // Each success overwrites cid with the server's third-level selection, even
                    // after a first-level choice set cid to a first-level id.
                    cid = class03Index
                    class02Display?.list?.let {
                        it.map { bean ->
                            if (class02Display.selected == bean.id) {
                                view!!.findViewById<TextView>(R.id.admin_returned_book_search_class02_view)?.text = bean.name
                            }
                        }
                    }
                    //日期
                    val input = data?.input
                    view!!.findViewById<TextView>(R.id.admin_returned_book_date1)?.text = input?.date1
                    view!!.findViewById<TextView>(R.id.admin_returned_book_date2)?.text = input?.date2
                    // The dates echoed by the server replace the local ones, so the next refresh
                    // sends them.
                    date1 = input?.date1
                    date2 = input?.date2
                    //书籍列表
                    if (data?.list.isNullOrEmpty()) {
                        view!!.findViewById<View>(R.id.admin_returned_book_empty_layout).visibility =
                                View.VISIBLE
                        view!!.findViewById<TextView>(R.id.empty_data_hint).text = "暂无已还图书哦~"
                        adapter.setData(emptyList())
                    } else {
                        view!!.findViewById<View>(R.id.admin_returned_book_empty_layout).visibility =
                                View.GONE
                        adapter.setData(data!!.list)
                    }
                }
            }
        }
    }

    private fun showDatePickDialog(dateString: String) {
        // Returns without a dialog when the label is still empty, before any success event has
        // filled it.
        if (dateString.isEmpty()) {
            return
        }
        // This must match the format written in the callback below and the labels filled from the
        // server. Text that fails to parse throws, which the catch swallows, so no dialog appears.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        try {
            val date = dateFormat.parse(dateString)
            val instance = Calendar.getInstance()
            instance.time = date
            val datePickerDialog =
                    DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        when (dateType) {
                            1 -> {
                                // DatePicker months are 0-based, hence month + 1. For example,
                                // month 0 and day 5 give "-01-05" after the year.
                                date1 = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                                view!!.findViewById<TextView>(R.id.admin_returned_book_date1).text =
                                        date1
                                // The string comparison works as a date comparison because of the
                                // padded format. The toast only warns; the refresh below still
                                // runs with the reversed range.
                                if (date1!!.compareTo(date2!!) > 0) {
                                    ToastUtil.toast("请选择合适的时间")
                                }
                                // Leads to onRefresh and then loadData, which sends the new date.
                                view!!.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout)
                                        .autoRefresh()
                            }
                            2 -> {
                                date2 = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                                view!!.findViewById<TextView>(R.id.admin_returned_book_date2).text =
                                        date2
                                if (date1!!.compareTo(date2!!) > 0) {
                                    ToastUtil.toast("请选择合适的时间")
                                }
                                view!!.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout)
                                        .autoRefresh()
                            }
                        }
                    }, instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DAY_OF_MONTH]
                    )
            // Skips showing the dialog while the activity is finishing.
            if (!activity!!.isFinishing) {
                datePickerDialog.show()
            }
        } catch (e: Exception) {
        }
    }

    private fun showPopupWindow(type: Int) {
        // Declared before the listener so the click callback can dismiss the window assigned
        // further down.
        var popupWindow: PopupWindow? = null
        val inflate = LayoutInflater.from(activity).inflate(R.layout.popup_window_root_view_layout, null)
        inflate.findViewById<RecyclerView>(R.id.popup_window_recycle_view).layoutManager =
                LinearLayoutManager(activity)
        var categoryAdapter: CategoryRecycleAdapter? = null
        when (type) {
            // Each type pairs a level's list with its current selection, so the adapter gets both.
            1 -> {
                categoryAdapter = CategoryRecycleAdapter(
                        activity!!, class01List, class01Index!!
                )
            }
            2 -> {
                categoryAdapter = CategoryRecycleAdapter(
                        activity!!, class02List, class02Index!!
                )
            }
            3 -> {
                categoryAdapter = CategoryRecycleAdapter(
                        activity!!, class03List, class03Index!!
                )
            }
        }
        // Each level compares the new choice with the old one, and only a real change triggers a
        // reload.
        categoryAdapter?.setOnCategoryItemClickListener(object :
                CategoryRecycleAdapter.OnCategoryItemClickListener {
            override fun onCategoryItemClick(bean: CategoryBean) {
                popupWindow?.dismiss()
                when (type) {
                    1 -> {
                        val flag = class01Index == bean.id
                        class01Index = bean.id
                        // A first-level choice becomes cid directly and updates its label.
                        cid = class01Index
                        view!!.findViewById<TextView>(R.id.admin_returned_book_search_class00_view)?.text =
                                bean.name
                        if (!flag) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout)
                                    .autoRefresh()
                        }
                    }
                    2 -> {
                        // The second level compares and stores names. It does not refresh the book
                        // list itself: it reloads the third level, whose handler refreshes. Its
                        // label is left for the next success event.
                        val flag = class02Index == bean.name
                        class02Index = bean.name
                        if (!flag) {
                            loadClassData()
                        }
                    }
                    3 -> {
                        val flag = class03Index == bean.id
                        class03Index = bean.id
                        // A third-level choice sets cid and its label, as the first level does.
                        cid = class03Index
                        view!!.findViewById<TextView>(R.id.admin_returned_book_search_class02_view)?.text =
                                bean.name
                        if (!flag) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout)
                                    .autoRefresh()
                        }
                    }
                }
            }
        })
        inflate.findViewById<RecyclerView>(R.id.popup_window_recycle_view).adapter = categoryAdapter
        // Width is a fixed dimension and height wraps the list.
        popupWindow = PopupWindow(
                inflate,
                resources.getDimensionPixelSize(R.dimen.verify_item_title_width), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A focusable window with a transparent background (ColorDrawable(0)) is dismissed by a
        // tap outside it.
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(0))
        // Drops down under the label that was tapped.
        when (type) {
            1 -> {
                popupWindow?.showAsDropDown(view!!.findViewById<TextView>(R.id.admin_returned_book_search_class00_view))
            }
            2 -> {
                popupWindow?.showAsDropDown(view!!.findViewById<TextView>(R.id.admin_returned_book_search_class01_view))
            }
            3 -> {
                popupWindow?.showAsDropDown(view!!.findViewById<TextView>(R.id.admin_returned_book_search_class02_view))
            }
        }
    }

    /**
     * Fetches the third-level entries for the chosen second-level name, using step "6" and a value
     * of "sid,name".
     */
    private fun loadClassData() {
        if (sid.isNullOrEmpty()) {
            return
        }
        // Both callbacks dismiss this progress indicator, whether the request succeeds or fails.
        showProgress()
        requestMap["step"] = "6"
        // The second level is sent by its name rather than its id, because class02Index holds
        // bean.name (see the name comparisons in onStoreChanged and showPopupWindow).
        requestMap["value"] = "$sid,$class02Index"
        // The call runs asynchronously, and Retrofit delivers its callbacks on the Android main
        // thread.
        ApiClient.instance.getSchoolList(requestMap)
                .enqueue(object : Callback<VerifyBean> {
                    override fun onFailure(call: Call<VerifyBean>, t: Throwable) {
                        dismissProgress()
                        ToastUtil.toast(R.string.net_error_msg)
                    }

                    override fun onResponse(call: Call<VerifyBean>, response: Response<VerifyBean>?) {
                        dismissProgress()
                        val mBean: VerifyBean? = response?.body()
                        when (mBean?.state) {
                            "ok" -> {
                                val data = mBean.data
                                // The list is replaced even when the reply is empty. In that case
                                // the old selection and cid stay and no refresh runs.
                                class03List.clear()
                                class03List.addAll(data.list)
                                if (!data.list.isNullOrEmpty()) {
                                    // The first entry becomes the selection and cid, then a
                                    // refresh loads books for it.
                                    class03Index = data.list[0].id
                                    cid = class03Index
                                    view?.findViewById<TextView>(R.id.admin_returned_book_search_class02_view)?.text =
                                            data.list[0].name
                                    view?.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout)
                                            ?.autoRefresh()
                                }
                            }
                            else -> {
                                // A null body or any state other than "ok" shows the server's info
                                // text, if there is any.
                                mBean?.info?.let { ToastUtil.toast(it) }
                            }
                        }
                    }

                })
        // Clears the keys so later requests built from the shared requestMap do not carry them.
        requestMap.remove("step")
        requestMap.remove("value")
    }

    /**
     * Called both by a manual pull and by every autoRefresh call in this class.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun loadData() {
        // Without a logged-in user no request is sent.
        if (AppContext.loginUser != null) {
            if (sid.isNullOrEmpty()) {
                return
            }
            // Hidden before each request; a success event with an empty list shows it again.
            view!!.findViewById<View>(R.id.admin_returned_book_empty_layout).visibility = View.GONE
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!
            // The !! calls on these fields throw if any of them has become null, for example from
            // a success payload that lacks input or class02.
            requestMap["cid"] = cid!!
            requestMap["name"] = name!!
            requestMap["date1"] = date1!!
            requestMap["date2"] = date2!!
            // The result comes back through the store as the StoreChangedEvent types handled in
            // onStoreChanged.
            appActionCreator.getAdminScanReturnedBookInfo(requestMap)
            // Removing the keys keeps these parameters out of the next request built from
            // requestMap.
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("cid")
            requestMap.remove("name")
            requestMap.remove("date1")
            requestMap.remove("date2")
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing before autoRefresh means the reply to this refresh reaches onStoreChanged.
        // Each resume reloads the list.
        returnedBookStore.register(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.admin_returned_book_refresh_layout)
                .autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        // After this, store events no longer reach the fragment.
        returnedBookStore.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onCreateView.
        dispatcher.unRegister(returnedBookStore)
    }
}
