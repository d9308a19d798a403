/*
 * Shows a school's loss-report list grouped by person, filtered by grade, class, a date range and
 * a name key. getInstance puts the school id in the arguments, and onCreate reads it back.
 * onCreateView registers both stores with the dispatcher and wires the refresh layout, pickers and
 * search box. onResume subscribes and calls autoRefresh, which leads to onRefresh and loadData;
 * the results arrive as StoreChangedEvent in onStoreChanged, which fills the list and the filter
 * state. Picking a grade sends a getSchoolList request, and a later verify_data success replaces
 * the class options and opens the class chooser. Dispatcher registration spans onCreateView to
 * onDestroyView, and event subscription spans onResume to onStop.
 */
package com.calretro.console.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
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
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CategoryBean
import com.calretro.app.ui.BaseFragment
import com.calretro.console.adapter.AdminBreakByPersonAdapter
import com.calretro.console.store.AdminBreakByPersonStore
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.VerifyStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AdminBreakByPersonFragment : BaseFragment(), OnRefreshListener, View.OnClickListener {
    private val store = AdminBreakByPersonStore.instance
    private val verifyStore = VerifyStore.instance
    /**
     * Grade options, replaced on every list success. The class options below are also replaced on
     * a verify_data success and set to null when the grade changes, so the class chooser stays
     * empty until they are refilled.
     */
    private var class01List: List<CategoryBean>? = null
    private var class02List: List<CategoryBean>? = null
    /**
     * Sent as cid. It is set from the server's selected class on success and cleared when another
     * grade is picked.
     */
    private var classId: String = ""
    /**
     * Both dates are yyyy-MM-dd strings compared as plain strings. Zero padding keeps string order
     * equal to date order, because month 9 becomes "09" and sorts before "10".
     */
    private var date1: String = ""
    private var date2: String = ""
    /**
     * Holds the trimmed search text, updated on every edit. oldKey is the value used by the last
     * loadData, so a search action refreshes only when the text has changed.
     */
    var key: String = ""
    private var oldKey: String = ""
    private var class01Selected: String = ""
    private var class02Selected: String = ""
    /**
     * type decides how a chooser pick is applied (1 = grade, 2 = class), and dateType decides
     * which date the picker writes. Both are shared fields that are set just before the dialog
     * opens.
     */
    private var type = 1
    private var dateType = 1
    private var schoolId: String? = null
    /**
     * It is lazy because the constructor needs the activity, which first exists here when
     * onCreateView reads it.
     */
    private val adapter by lazy {
        AdminBreakByPersonAdapter(activity!!)
    }

    companion object {
        /**
         * A null or empty sid is stored as is, and loadData then sends nothing.
         */
        fun getInstance(sid: String?): AdminBreakByPersonFragment {
            val fragment = AdminBreakByPersonFragment()
            val bundle = Bundle()
            bundle.putString("schoolId", sid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        schoolId = arguments?.getString("schoolId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Paired with unRegister in onDestroyView, so the stores stay registered while the view
        // exists.
        dispatcher.register(store)
        dispatcher.register(verifyStore)
        val view = inflater.inflate(R.layout.fragment_admin_break_by_person_layout, container, false)
        // Only pull-to-refresh is enabled. Each refresh, manual or from autoRefresh, reaches
        // onRefresh and then loadData.
        view.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).setEnableRefresh(true)
        view.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).setOnRefreshListener(this)
        view.findViewById<RecyclerView>(R.id.admin_break_by_person_recycle_view).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.admin_break_by_person_recycle_view).adapter = adapter
        view.findViewById<TextView>(R.id.admin_break_by_person_grand_view).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_break_by_person_class_view).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_break_by_person_date1_view).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_break_by_person_date2_view).setOnClickListener(this)
        // The header stays hidden until the first successful response arrives.
        view.findViewById<LinearLayout>(R.id.admin_break_by_person_title_layout).visibility = View.GONE


        view.findViewById<EditText>(R.id.admin_break_by_person_name_eidt_view).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                val temp: String = text.trim()
                // Whitespace-only input becomes "", so it counts as no name filter.
                key = if (TextUtils.isEmpty(temp)) "" else temp
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        //处理点击搜索回调
        view.findViewById<EditText>(R.id.admin_break_by_person_name_eidt_view).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. The method returns false, so the editor still
                // processes the action itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (key != oldKey) {
                        view.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).autoRefresh()
                    }
                    hideSoftInput()
                }
                return false
            }
        })
        return view
    }

    /**
     * Events from both stores arrive here and are told apart by their type string. The two
     * "finish" branches stop the refresh spinner.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_break_by_person_action_request_start" -> {
            }
            "admin_break_by_person_action_request_finish" -> {
                // This ends the spinner started by autoRefresh, whether the request succeeded or
                // failed.
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).finishRefresh()
            }
            "admin_break_by_person_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_break_by_person_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_break_by_person_action_request_success" -> {
                val data = store.data
                if (data != null) {
                    val body = data.data
                    if (body != null) {
                        view!!.findViewById<LinearLayout>(R.id.admin_break_by_person_title_layout).visibility = View.VISIBLE
                        // A null or empty list hides the RecyclerView and shows the empty view
                        // with its hint text. The filter fields below are still refreshed from the
                        // body.
                        if (body.list.isNullOrEmpty()) {
                            view!!.findViewById<RecyclerView>(R.id.admin_break_by_person_recycle_view).visibility = View.GONE
                            view!!.findViewById<View>(R.id.admin_break_by_person_empty_view).visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.empty_data_hint).text = "暂无报损书目哦~"
                        } else {
                            view!!.findViewById<View>(R.id.admin_break_by_person_empty_view).visibility = View.GONE
                            view!!.findViewById<RecyclerView>(R.id.admin_break_by_person_recycle_view).visibility = View.VISIBLE
                            adapter.setData(body.list)
                        }
                        // The grade is tracked by its display name; the chooser compares names,
                        // not ids.
                        class01List = body.class01.list
                        class01Selected = body.class01.selected
                        view!!.findViewById<TextView>(R.id.admin_break_by_person_grand_view).text = class01Selected
                        class02List = body.class02.list
                        class02Selected = body.class02.selected
                        // The server's selected class becomes the cid of the next request, so
                        // later refreshes keep it until the user picks another class.
                        classId = class02Selected
                        // The class label shows the name whose id matches the selected id. With no
                        // match, the label keeps its previous text.
                        if (!class02List.isNullOrEmpty()) {
                            for (item in class02List!!) {
                                if (class02Selected == item.id) {
                                    view!!.findViewById<TextView>(R.id.admin_break_by_person_class_view).text = item.name
                                }
                            }
                        }
                        // The server's dates overwrite the local ones, so the pickers open on the
                        // dates the server actually used.
                        view!!.findViewById<TextView>(R.id.admin_break_by_person_date1_view).text = body.input.date1
                        view!!.findViewById<TextView>(R.id.admin_break_by_person_date2_view).text = body.input.date2
                        date1 = body.input.date1
                        date2 = body.input.date2
                    }
                }
            }
            "verify_data_action_request_start" -> {
            }
            "verify_data_action_request_finish" -> {
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).finishRefresh()
            }
            "verify_data_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "verify_data_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "verify_data_action_request_success" -> {
                val data = verifyStore.data
                if (data != null) {
                    val body = data.data
                    if (body != null) {
                        // type is set to 2 so a pick from the new list is treated as a class
                        // choice.
                        class02List = body.list
                        type = 2
                        showChoiceDialog(class02List)
                    }
                }
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.admin_break_by_person_grand_view -> {
                type = 1
                showChoiceDialog(class01List)
            }
            R.id.admin_break_by_person_class_view -> {
                type = 2
                showChoiceDialog(class02List)
            }
            R.id.admin_break_by_person_date1_view -> {
                dateType = 1
                // The picker opens on the date currently shown in the label.
                showDatePickDialog(view!!.findViewById<TextView>(R.id.admin_break_by_person_date1_view).text.toString())
            }
            R.id.admin_break_by_person_date2_view -> {
                dateType = 2
                showDatePickDialog(view!!.findViewById<TextView>(R.id.admin_break_by_person_date2_view).text.toString())
            }
        }
    }

    private fun showChoiceDialog(list: List<CategoryBean>?) {
        // A null or empty list opens no dialog, so the class chooser does nothing after a grade
        // change until new classes arrive.
        if (list == null || list.isEmpty()) {
            return
        }
        val items = Array(list.size) {
            list[it].name
        }

        val title = if (type == 1) "选择年级" else "选择班级"
        val dialog = AlertDialog.Builder(activity).setTitle(title).setItems(items) { d, which ->
            if (!activity!!.isFinishing)
                d.dismiss()
            when (type) {
                1 -> {
                    // Nothing happens if the same grade name is picked again. A new grade clears
                    // the class label, list and id before requesting the classes.
                    if (class01Selected != items[which]) {
                        class01Selected = items[which].toString()
                        view!!.findViewById<TextView>(R.id.admin_break_by_person_class_view).text = ""
                        class02List = null
                        class02Selected = ""
                        classId = ""
                        view!!.findViewById<TextView>(R.id.admin_break_by_person_grand_view).text = items[which]
                        if (!schoolId.isNullOrEmpty()) {
                            // step and value are added only for this call and removed right after,
                            // so later requests built from requestMap do not carry them. For
                            // example, school "12" with grade name "G" gives value "12,G".
                            requestMap["step"] = "6"
                            requestMap["value"] = "$schoolId," + items[which]
                            appActionCreator.getSchoolList(requestMap)
                            requestMap.remove("step")
                            requestMap.remove("value")
                        }
                    }
                }

                2 -> {
                    // The chosen class is matched by id from the list passed in, and a refresh
                    // runs only when the id actually changes.
                    if (list[which].id != classId) {
                        classId = list[which].id
                        view!!.findViewById<TextView>(R.id.admin_break_by_person_class_view).text = items[which]
                        view!!.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).autoRefresh()
                    }
                }
            }
        }.create()
        if (!activity!!.isFinishing)
            dialog.show()
    }

    private fun showDatePickDialog(time: String) {
        // An empty label means no date has been loaded yet, so no picker opens.
        if (time.isEmpty()) {
            return
        }
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // If parsing fails, the exception is swallowed and no dialog is shown.
        try {
            val date = simpleDateFormat.parse(time)
            val calendar = Calendar.getInstance()
            calendar.time = date

            val dialog = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                when (dateType) {
                    1 -> {
                        // The picker's month is 0-based, so month index 0, day 5 is formatted as
                        // "-01-05". A start date after the end date only raises a warning toast;
                        // the refresh still runs with those dates.
                        date1 = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                        view!!.findViewById<TextView>(R.id.admin_break_by_person_date1_view).text = date1
                        if (date1 > date2)
                            ToastUtil.toast("请选择合适的时间")
                        view!!.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).autoRefresh()
                    }
                    2 -> {
                        date2 = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                        view!!.findViewById<TextView>(R.id.admin_break_by_person_date2_view).text = date2
                        if (date1 > date2)
                            ToastUtil.toast("请选择合适的时间")
                        view!!.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).autoRefresh()
                    }
                }

            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            if (!activity!!.isFinishing)
                dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Every resume subscribes again and reloads, so returning to the fragment always fetches fresh
     * data.
     */
    override fun onResume() {
        super.onResume()
        store.register(this)
        verifyStore.register(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.admin_break_by_person_refresh_layout).autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * Nothing is sent without a logged-in user and a school id. oldKey is captured before the
     * request so the search box can detect an unchanged key.
     */
    private fun loadData() {
        if (AppContext.loginUser != null && !schoolId.isNullOrEmpty()) {
            oldKey = key
            view!!.findViewById<View>(R.id.admin_break_by_person_empty_view).visibility = View.GONE
            // The six filter keys are put in only for this call and then removed from the shared
            // requestMap.
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = schoolId!!
            requestMap["cid"] = classId
            requestMap["date1"] = date1
            requestMap["date2"] = date2
            requestMap["name"] = key
            appActionCreator.getAdminBreakByPersonList(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("cid")
            requestMap.remove("date1")
            requestMap.remove("date2")
            requestMap.remove("name")
        }
    }

    /**
     * Events posted while the fragment is stopped are not received here.
     */
    override fun onStop() {
        super.onStop()
        store.unregister(this)
        verifyStore.unregister(this)
    }

    /**
     * This undoes the dispatcher registration done in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(store)
        dispatcher.unRegister(verifyStore)
    }
}
