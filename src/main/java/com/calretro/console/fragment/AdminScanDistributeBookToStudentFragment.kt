/*
 * Shows a pull-to-refresh list of entries for the sid and cid passed in the arguments, filtered by
 * a search box, and starts a scanning screen for the entry the user taps. Requests go out through
 * appActionCreator, the store registered with the dispatcher holds the result, and the fragment
 * reacts to the store's StoreChangedEvent posts in onStoreChanged. The lifecycle order matters:
 * the dispatcher registers the store in onCreateView, the fragment subscribes to the store and
 * auto-refreshes in onResume, unsubscribes in onStop, and the dispatcher drops the store in
 * onDestroyView. A tap saves the row's uid, passes the camera permission check, then opens
 * ScanDistributeBookActivity.
 */
package com.calretro.console.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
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
import com.calretro.console.adapter.AdminScanDistributeBookToPersonalAdapter
import com.calretro.console.store.AdminScanDistributeBookToStudentStore
import com.calretro.console.ui.ScanDistributeBookActivity
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

/**
 * @ClassName AdminScanDistributeBookToStudentFragment.kt
 * @Description 管理员扫码分配书目 选择孩子
 */
class AdminScanDistributeBookToStudentFragment : BaseFragment(), OnRefreshListener {

    /**
     * Read back from the arguments in onCreate; loadData sends no request while this or cid is
     * null or empty.
     */
    private var sid: String? = null

    private var cid: String? = null

    private val store = AdminScanDistributeBookToStudentStore.instance

    /**
     * The trimmed search text, sent as "name"; oldKey holds the key of the last request sent, so a
     * search with unchanged text skips the reload.
     */
    private var key = ""

    private var oldKey = ""

    /**
     * Set by the adapter callback before the permission check, so it is still available when
     * scanning starts later from onRequestPermissionsResult.
     */
    private var uid : String ?= null

    /**
     * Lazy because it needs activity!!; its first use is in onCreateView, while the fragment is
     * attached.
     */
    private val adapter: AdminScanDistributeBookToPersonalAdapter by lazy {
        AdminScanDistributeBookToPersonalAdapter(
            activity!!,
            object : AdminScanDistributeBookToPersonalAdapter.OnAdminScanDistributeClickListener {
                override fun onAdminScanDistributeToPerson(uid: String) {
                    this@AdminScanDistributeBookToStudentFragment.uid = uid
                    checkPermission()
                }
            })
    }

    /**
     * The request code that onRequestPermissionsResult matches to know the camera check started
     * here.
     */
    private val checkCameraPermissionCode = 3


    companion object {
        /**
         * Putting sid and cid in the arguments lets them survive fragment recreation, and onCreate
         * reads them back.
         */
        fun getInstance(sid: String?, cid: String?): AdminScanDistributeBookToStudentFragment {
            val fragment = AdminScanDistributeBookToStudentFragment()
            val args = Bundle()
            args.putString("sid", sid)
            args.putString("cid", cid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
        cid = arguments?.getString("cid")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dispatcher.register(store)
        val view =
            inflater.inflate(
                R.layout.fragment_admin_scan_distribute_book_to_student_layout,
                container,
                false
            )
        // Refresh is on and load-more is off, so each request replaces the whole list.
        view.findViewById<SmartRefreshLayout>(R.id.admin_scan_distribute_book_to_student_refresh_layout)
            .setEnableRefresh(true)
        view.findViewById<SmartRefreshLayout>(R.id.admin_scan_distribute_book_to_student_refresh_layout)
            .setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_scan_distribute_book_to_student_refresh_layout)
            .setOnRefreshListener(this)
        view.findViewById<RecyclerView>(R.id.admin_scan_distribute_book_to_student_recycle_view).layoutManager =
            LinearLayoutManager(activity!!)

        view.findViewById<RecyclerView>(R.id.admin_scan_distribute_book_to_student_recycle_view)
            .addItemDecoration(
                VerticalShadowItemDecoration(
                    activity!!.getDpDimension(R.dimen.margin_10dp),
                    activity!!.getDpDimension(R.dimen.recycle_view_shadow_top_margin)
                )
            )

        view.findViewById<RecyclerView>(R.id.admin_scan_distribute_book_to_student_recycle_view).adapter =
            adapter

        view.findViewById<EditText>(R.id.admin_scan_distribute_book_to_student_input_view)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // Whitespace-only input becomes "", and "  Li " becomes "Li"; only the search
                // action sends it.
                override fun afterTextChanged(s: Editable?) {
                    val str = s.toString().trim()
                    key = if (TextUtils.isEmpty(str)) {
                        "";
                    } else str

                }
            })

        view.findViewById<EditText>(R.id.admin_scan_distribute_book_to_student_input_view)
            .setOnEditorActionListener { _, actionId, _ ->
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Example: searching "Li" with oldKey "" triggers a refresh, and loadData sets
                    // oldKey to "Li"; searching "Li" again only hides the keyboard.
                    if(key != oldKey){
                        view.findViewById<SmartRefreshLayout>(R.id.admin_scan_distribute_book_to_student_refresh_layout).autoRefresh()
                    }
                    hideSoftInput()
                }
                 // Returning false leaves the editor action to the default handling as well.
                 false
            }
        return view
    }


    /**
     * Routes store events by type: finish stops the refresh animation, error and message show
     * toasts, and success redraws from store.data.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_scan_distribute_book_to_student_action_request_finish" -> {
                // view!! relies on events arriving only between onResume and onStop, while the
                // view exists.
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_scan_distribute_book_to_student_refresh_layout)
                    .finishRefresh()
            }

            "admin_scan_distribute_book_to_student_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "admin_scan_distribute_book_to_student_action_request_success" -> {
                val storeData = store.data
                if (storeData != null) {
                    val data = storeData.data
                    if (data != null) {
                        // Shows data.classs in the header before the list is applied.
                        view!!.findViewById<TextView>(R.id.admin_scan_distribute_book_to_student_grade_view).text =
                            data.classs
                        val list = data.list
                        // A null or empty list shows the empty view with its own hint and empties
                        // the adapter. Otherwise the empty view is hidden and the adapter gets the list.
                        if (list == null || list.isEmpty()) {
                            view!!.findViewById<View>(R.id.admin_scan_distribute_book_to_student_empty_view).visibility =
                                View.VISIBLE
                            view!!.findViewById<TextView>(R.id.empty_data_hint).text =
                                "暂无需要分发的书目~"
                            adapter.setData(emptyList())
                        } else {
                            view!!.findViewById<View>(R.id.admin_scan_distribute_book_to_student_empty_view).visibility =
                                View.GONE
                            adapter.setData(list)

                        }
                    }
                }
            }

            "admin_scan_distribute_book_to_student_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }
    }


    /**
     * Runs for a manual pull and for every autoRefresh call, so all reloads go through loadData.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * Public, so the hosting screen can force a reload with the current key.
     */
    fun refreshData(){
        view!!.findViewById<SmartRefreshLayout>(R.id.admin_scan_distribute_book_to_student_refresh_layout).autoRefresh()
    }



    /**
     * 加载数据
     */
    private fun loadData() {
        if (AppContext.loginUser != null
            && !sid.isNullOrEmpty()
            && !cid.isNullOrEmpty()
        ) {
            // Saving the key before the request makes the next search action compare against the
            // text that was actually sent.
            oldKey = key
            // The empty view is hidden while loading; the success handler shows it again if the
            // list comes back empty.
            view!!.findViewById<View>(R.id.admin_scan_distribute_book_to_student_empty_view).visibility = View.GONE
            // The four entries are added only for this call and removed straight after it, so they
            // do not carry over into later uses of requestMap.
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!
            requestMap["cid"] = cid!!
            requestMap["name"] = key
            appActionCreator.getAdminScanDistributeBookToStudentInfo(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("cid")
            requestMap.remove("name")
        }
    }




    override fun onResume() {
        super.onResume()
        // Subscribing before autoRefresh lets the result events of that reload reach
        // onStoreChanged, and each return to the foreground reloads the list.
        store.register(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.admin_scan_distribute_book_to_student_refresh_layout)
            .autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        // Once stopped, the fragment stops handling store events, including refresh-finish posts.
        store.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(store)
    }

    fun checkPermission(){
        // Below Android 6.0 the camera permission needs no runtime request, so scanning starts at
        // once; from 6.0 it starts here only when the base class check returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(Manifest.permission.CAMERA, checkCameraPermissionCode)) {
                startScan()
            }
        }else{
            startScan()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == checkCameraPermissionCode) {
            // Only the first result is checked, and an empty permissions array (for example, a
            // cancelled dialog) falls through to the toast.
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            } else {
                ToastUtil.toast("请授予权限后再试！")
            }
        }
    }

    private fun startScan(){
        val intent = Intent(activity!!, ScanDistributeBookActivity::class.java)
        intent.putExtra("sid", sid)
        intent.putExtra("cid", cid)
        intent.putExtra("uid", uid)
        // The fixed type string goes along with sid, cid and the tapped uid as extras to the
        // scanning activity.
        intent.putExtra("type", "distributeStudentBook")
        startActivity(intent)
    }
}
