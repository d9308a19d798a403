/*
 * Shows an admin a refreshable list of books that have not been returned, filtered by three linked
 * category dropdowns and a name search, and opens scanner screens from three buttons. Each pull or
 * auto refresh goes through onRefresh to loadData, which sends the sid, cid and name through the
 * shared requestMap. The answer arrives as a StoreChangedEvent in onStoreChanged, which refills
 * the three dropdown lists, their selections and the list adapter. Picking a second-level category
 * asks for new third-level options instead, and that answer selects the first option and triggers
 * another refresh. Stores are registered with the dispatcher while the view is built, and this
 * fragment subscribes to them only between onResume and onStop.
 */
package com.calretro.console.fragment

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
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
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CategoryBean
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminScanUnreturnBookAdapter
import com.calretro.console.store.AdminScanUnreturnBookStore
import com.calretro.console.store.UserInfoByCodeStore
import com.calretro.console.ui.ScanReturnBookActivity
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.main.adapter.CategoryRecycleAdapter
import com.calretro.my.store.VerifyStore
import com.calretro.my.ui.ScanActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import android.content.Intent

/**
 * Acts as its own click handler for the dropdowns and scan buttons, and as the refresh listener,
 * so every refresh of the list runs through onRefresh.
 */
class AdminScanUnreturnBookFragment : BaseFragment(), View.OnClickListener, OnRefreshListener {

    companion object {
        /**
         * Puts the sid into the fragment arguments so onCreate can read it back, including when
         * the system recreates the fragment; a null sid is stored as is and later makes loadData
         * and loadClassData return without a request.
         */
        fun getInstance(sid: String?): AdminScanUnreturnBookFragment {
            val fragment = AdminScanUnreturnBookFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null or empty when no sid was passed, and then no request is ever sent from this
     * fragment.
     */
    private var sid: String? = null

    private val returnStore = AdminScanUnreturnBookStore.instance
    private val verifyStore = VerifyStore.instance
    private val userInfoStore = UserInfoByCodeStore.instance

    /**
     * Category id sent with every list request; it is set by a first- or third-level pick, by the
     * list response (third-level selection) and by the third-level options response.
     */
    private var cid = ""
    private var name = ""
    /**
     * Search text used by the last loadData, so the search key triggers a reload only when the
     * text has changed since then.
     */
    private var oldKey = ""

    /**
     * Each list is offset by one from the response: class01List holds class00, class02List holds
     * class01, and class03List holds class02.
     */
    private val class01List = arrayListOf<CategoryBean>()
    private val class02List = arrayListOf<CategoryBean>()
    private val class03List = arrayListOf<CategoryBean>()

    /**
     * Selected value for each dropdown: the first and third hold an item id, while the second
     * holds an item name, matching how the response and the popup compare them.
     */
    private var class01Index: String = ""
    private var class02Index: String = ""
    private var class03Index: String = ""

    /**
     * Remembered between the button click and startScan, so a scan that waits for the permission
     * dialog still opens the right screen: 1 opens the broken-book scanner, 2 the return scanner,
     * 3 the user-code scanner with a result.
     */
    private var scanType = 1

    /**
     * Created on first use in onCreateView, when the fragment is attached and activity is not
     * null.
     */
    private val adapter: AdminScanUnreturnBookAdapter by lazy {
        AdminScanUnreturnBookAdapter(activity!!)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroy; subscribing to each store's change events
        // happens separately in onResume.
        dispatcher.register(returnStore)
        dispatcher.register(verifyStore)
        dispatcher.register(userInfoStore)
        val view = inflater.inflate(R.layout.fragment_admin_scan_unreturn_book_layout, container, false)
        // Pull-to-refresh only, with no load-more, so a refresh always replaces the whole list.
        view.findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).setEnableRefresh(true)
        view.findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).setOnRefreshListener(this)
        view.findViewById<RecyclerView>(R.id.admin_return_book_recycle_view).layoutManager = LinearLayoutManager(activity!!)
        view.findViewById<RecyclerView>(R.id.admin_return_book_recycle_view).addItemDecoration(VerticalShadowItemDecoration(activity!!.getDpDimension(R.dimen.margin_10dp), activity!!.getDpDimension(R.dimen.recycle_view_shadow_top_margin)))
        view.findViewById<RecyclerView>(R.id.admin_return_book_recycle_view).adapter = adapter
        view.findViewById<EditText>(R.id.admin_return_book_input_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps the trimmed text, so input that is only spaces is stored as an empty name.
                val str = s.toString().trim()
                name = if (TextUtils.isEmpty(str)) {
                    ""
                } else {
                    str
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        view.findViewById<EditText>(R.id.admin_return_book_input_name).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Example: if the last load used "abc" and the box still holds "abc", pressing
                    // search only hides the keyboard and sends no request.
                    if (name != oldKey) {
                        view.findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).autoRefresh()
                    }
                    hideSoftInput()
                }

                // Returning false leaves the default editor action handling in place after this
                // handler runs.
                return false
            }
        })
        view.findViewById<FrameLayout>(R.id.admin_return_book_search_class00_layout).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.admin_return_book_search_class01_layout).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.admin_return_book_search_class02_layout).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_return_book_break_button).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_return_book_return_button).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.admin_return_book_scan_view).setOnClickListener(this)
        return view
    }

    /**
     * The three dropdown frames open popups of types 1 to 3, and the three scan views set scanType
     * before the camera permission check.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.admin_return_book_search_class00_layout -> {
                showPopupWindow(1)
            }
            R.id.admin_return_book_search_class01_layout -> {
                showPopupWindow(2)
            }
            R.id.admin_return_book_search_class02_layout -> {
                showPopupWindow(3)
            }

            R.id.admin_return_book_break_button -> {
                scanType = 1
                checkPermission()
            }

            R.id.admin_return_book_return_button -> {
                scanType = 2
                checkPermission()
            }
            R.id.admin_return_book_scan_view -> {
                scanType = 3
                checkPermission()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * Sends nothing while no user is logged in or the sid is empty, so the refresh header then
     * stays open until some other finish event arrives.
     */
    private fun loadData() {
        if (AppContext.loginUser == null) {
            return
        }

        if (sid.isNullOrEmpty()) {
            return
        }

        // Hides the empty state before the request; the success handler shows it again if the new
        // list is empty.
        val layout = requireView().findViewById<View>(R.id.admin_return_book_empty_layout)
        layout.visibility = View.GONE

        // Recorded before sending, so the search key compares against the name of the request in
        // flight.
        oldKey = name

        // The four keys are removed once the call returns, so the other requests this fragment
        // builds from the same requestMap do not contain them.
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["sid"] = sid!!
        requestMap["cid"] = cid
        requestMap["name"] = name
        appActionCreator.getAdminScanUnreturnBookInfo(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("sid")
        requestMap.remove("cid")
        requestMap.remove("name")

    }

    /**
     * Handles events from all three stores by their type string; it is only subscribed between
     * onResume and onStop, so requireView has a view whenever it runs.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_scan_return_book_action_request_finish" -> {
                // The list request has no start event here, so the refresh header is the only
                // progress shown for it; finishing closes both the dialog and the header.
                dismissProgress()
                requireView().findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).finishRefresh()
            }

            "admin_scan_return_book_action_request_success" -> {
                // Returning here exits the whole handler, leaving the lists and the adapter as
                // they were.
                val data = returnStore.data ?: return
                data.data?.let {
                    it.class00.let {

                    }

                    class01List.clear()
                    // The first-level text is set only for the item whose id equals the selection;
                    // if none matches, the label keeps its previous text.
                    class01List.addAll(it.class00.list)
                    class01Index = it.class00.selected
                    it.class00.list.forEach { item ->
                        if (it.class00.selected == item.id) {
                            requireView().findViewById<TextView>(R.id.admin_return_book_search_class00_view).text = item.name
                        }
                    }

                    // A first-level selection of "-1" hides the second and third dropdowns; any
                    // other value shows them again.
                    if (class01Index == "-1") {
                        requireView().findViewById<FrameLayout>(R.id.admin_return_book_search_class01_layout).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.admin_return_book_search_class02_layout).visibility = View.GONE
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.admin_return_book_search_class01_layout).visibility = View.VISIBLE
                        requireView().findViewById<FrameLayout>(R.id.admin_return_book_search_class02_layout).visibility = View.VISIBLE
                    }

                    it.class01.let {

                    }

                    class02List.clear()
                    class02List.addAll(it.class01.list)
                    class02Index = it.class01.selected
                    // The second level matches its selection against item names, not ids, in step
                    // with the popup storing bean.name for type 2.
                    it.class01.list.forEach { item ->
                        if (it.class01.selected == item.name) {
                            requireView().findViewById<TextView>(R.id.admin_return_book_search_class01_view).text = item.name
                        }
                    }

                    it.class02.let {

                    }

                    class03List.clear()
                    class03List.addAll(it.class02.list)
                    class03Index = it.class02.selected
                    // The list response resets cid to the third-level selection, so a first-level
                    // pick that set cid to its own id is replaced after the reload.
                    cid = class03Index
                    it.class02.list.forEach { item ->
                        if (it.class02.selected == item.id) {
                            requireView().findViewById<TextView>(R.id.admin_return_book_search_class02_view).text = item.name
                        }
                    }

                    // A null or empty list empties the adapter and shows the empty layout.
                    if (it.list.isNullOrEmpty()) {
                        requireView().findViewById<View>(R.id.admin_return_book_empty_layout).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.empty_data_hint).text = "暂无待还书目哦~"
                        adapter.setData(emptyList())
                        return
                    }
                    requireView().findViewById<View>(R.id.admin_return_book_empty_layout).visibility = View.GONE

                    adapter.setData(it.list)
                }
            }

            "admin_scan_return_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "admin_scan_return_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }


            "verify_data_action_request_start" -> {
                // Shown while the third-level options load after a second-level pick.
                showProgress()
            }

            "verify_data_action_request_finish" -> {
                dismissProgress()
                requireView().findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).finishRefresh()
            }

            "verify_data_action_request_success" -> {
                // Example: if the returned options are A (id 7) and B (id 9), A becomes selected,
                // cid becomes 7, the label shows A and the list reloads; with no options, the
                // selection, cid and label stay as they were and no reload starts.
                val data = verifyStore.data ?: return
                data.data?.let {
                    class03List.clear()
                    class03List.addAll(it.list)

                    it.list?.let {
                        if (it.isNotEmpty()) {
                            class03Index = it[0].id
                            cid = class03Index

                            requireView().findViewById<TextView>(R.id.admin_return_book_search_class02_view).text = it[0].name

                            requireView().findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).autoRefresh()
                        }
                    }
                }
            }

            "verify_data_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "verify_data_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "barcode_info_action_request_start" -> {
                showProgress()
            }

            "barcode_info_action_request_finish" -> {
                dismissProgress()
            }

            "barcode_info_action_request_success" -> {
                // Puts the scanned user's name in the search box and reloads. This happens even if
                // the name equals oldKey, because loadData is called directly: the reload that
                // onResume starts on coming back from the scanner may still run, and an autoRefresh
                // would be dropped while it does.
                val data = userInfoStore.data ?: return
                data.data?.let {
                    requireView().findViewById<EditText>(R.id.admin_return_book_input_name).setText(it.name)
                    name = it.name
                    loadData()
                }
            }

            "barcode_info_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "barcode_info_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }
    }

    /**
     * Builds a new dropdown popup on each click, using the list and selection that match the type
     * (1 to 3), and applies the picked item on click; with any other type the popup gets no
     * adapter and is never shown.
     */
    private fun showPopupWindow(type: Int) {
        // Declared before the click listener and assigned later, so the listener can dismiss the
        // popup it belongs to.
        var popupWindow: PopupWindow? = null
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_window_root_view_layout, null)
        view.findViewById<RecyclerView>(R.id.popup_window_recycle_view).layoutManager = LinearLayoutManager(activity)
        var adapter: CategoryRecycleAdapter? = null
        when (type) {
            1 -> {
                adapter = CategoryRecycleAdapter(activity!!, class01List, class01Index)
            }

            2 -> {
                adapter = CategoryRecycleAdapter(activity!!, class02List, class02Index)
            }

            3 -> {
                adapter = CategoryRecycleAdapter(activity!!, class03List, class03Index)
            }
        }


        adapter?.let {
            it.setOnCategoryItemClickListener(object : CategoryRecycleAdapter.OnCategoryItemClickListener {
                override fun onCategoryItemClick(bean: CategoryBean) {
                    popupWindow?.dismiss()
                    when (type) {
                        1 -> {
                            // Reloads only when a different item was picked; picking the current
                            // one just closes the popup and resets the label.
                            val isEquals = class01Index == bean.id
                            class01Index = bean.id
                            cid = class01Index
                            requireView().findViewById<TextView>(R.id.admin_return_book_search_class00_view).setText(bean.name)
                            if (!isEquals) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).autoRefresh()
                            }
                        }

                        2 -> {
                            // A second-level pick changes neither cid nor the label. It only asks
                            // for new third-level options, and that response selects one and
                            // reloads the list.
                            val isEquals = class02Index == bean.name
                            class02Index = bean.name
                            if (!isEquals) {
                                loadClassData()
                            }
                        }

                        3 -> {
                            val isEquals = class03Index == bean.id
                            class03Index = bean.id
                            cid = class03Index
                            requireView().findViewById<TextView>(R.id.admin_return_book_search_class02_view).setText(bean.name)
                            if (!isEquals) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).autoRefresh()
                            }
                        }
                    }
                }

            })
        }

        view.findViewById<RecyclerView>(R.id.popup_window_recycle_view).adapter = adapter
        // All three popups take the width of the first dropdown frame.
        val width = requireView().findViewById<FrameLayout>(R.id.admin_return_book_search_class00_layout).width
        popupWindow = PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Focusable with a transparent background drawable, so the popup takes key and touch focus
        // while it is open.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        when (type) {
            1 -> {
                popupWindow.showAsDropDown(requireView().findViewById<FrameLayout>(R.id.admin_return_book_search_class00_layout))
            }

            2 -> {
                popupWindow.showAsDropDown(requireView().findViewById<FrameLayout>(R.id.admin_return_book_search_class01_layout))
            }

            3 -> {
                popupWindow.showAsDropDown(requireView().findViewById<FrameLayout>(R.id.admin_return_book_search_class02_layout))
            }
        }


    }

    /**
     * Requests the third-level options for the chosen second level; the answer comes back as
     * verify_data events to onStoreChanged.
     */
    private fun loadClassData() {
        if (sid.isNullOrEmpty()) {
            return
        }

        requestMap["step"] = "6"
        // Example: sid "12" and second level "B" send value "12,B".
        requestMap["value"] = sid + "," + class02Index
        appActionCreator.getSchoolList(requestMap)
        requestMap.remove("step")
        requestMap.remove("value")

    }

    /**
     * Subscribes to the three stores and starts an auto refresh, so the list reloads every time
     * the fragment resumes, including on return from a scanner.
     */
    override fun onResume() {
        super.onResume()
        returnStore.register(this)
        verifyStore.register(this)
        userInfoStore.register(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.admin_return_book_refresh_layout).autoRefresh()
    }

    /**
     * After this, store events are no longer delivered to this fragment, so none of its handlers
     * touch the view while it is stopped.
     */
    override fun onStop() {
        super.onStop()
        returnStore.unregister(this)
        verifyStore.unregister(this)
        userInfoStore.unregister(this)
    }

    /**
     * Pairs with the dispatcher registration in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(returnStore)
        dispatcher.unRegister(verifyStore)
        dispatcher.unRegister(userInfoStore)
    }

    /**
     * On Android M and above, the scan starts here only when the inherited check returns true;
     * otherwise onRequestPermissionsResult with checkCameraPermissionCode starts it once the
     * permission is granted.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(Manifest.permission.CAMERA, checkCameraPermissionCode)) {
                startScan()
            }
        } else {
            startScan()
        }
    }

    /**
     * Request code that ties the permission callback to this check.
     */
    private val checkCameraPermissionCode = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 105 is the request code used for scanType 3, so only the user-code scanner's result is
        // read here.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            val code = data?.getStringExtra("code")
            // A missing or empty code sends no request; a valid one is looked up, and its result
            // puts the user's name into the search box and reloads.
            if (!code.isNullOrEmpty()) {
                requestMap["barcode"] = code
                appActionCreator.getBarcodeInfo(requestMap)
                requestMap.remove("barcode")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == checkCameraPermissionCode) {
            // Starts the scan that scanType still holds from the click; a denial or an empty
            // result shows a toast and opens nothing.
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            } else {
                ToastUtil.toast("请授予权限后再试！")
            }
        }
    }

    /**
     * Types 1 and 2 open scanners with the sid and expect no result, while type 3 passes no extras
     * and waits for a result under request code 105.
     */
    private fun startScan() {
        when (scanType) {
            1 -> {
                val intent = Intent(activity!!, ScanActivity::class.java)
                intent.putExtra("scanType", "addBreakBook")
                intent.putExtra("sid", sid)
                startActivity(intent)
            }

            2 -> {
                val intent = Intent(activity!!, ScanReturnBookActivity::class.java)
                intent.putExtra("sid", sid)
                startActivity(intent)
            }

            3 -> {
                val intent = Intent(activity!!, ScanActivity::class.java)
                startActivityForResult(intent, 105)
            }
        }
    }
}
