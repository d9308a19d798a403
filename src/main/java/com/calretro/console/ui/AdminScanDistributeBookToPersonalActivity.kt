/*
 * Shows the list that AdminScanDistributeBookToPersonalStore returns for one school, filtered by a
 * name key, and starts the scanning flows from it. A refresh calls loadData, which sends a request
 * through appActionCreator; the store's answer comes back as a StoreChangedEvent to
 * onStoreChanged, which fills the adapter. The scan button first checks camera permission, then
 * opens ScanActivity; the scanned code is looked up through UserInfoByCodeStore, and that person's
 * name becomes the search key, which triggers a new refresh. A row's distribute action instead
 * opens ScanDistributeBookActivity for that person. Both stores stay registered with the
 * dispatcher from onCreate to onDestroy, but this activity only receives their events between
 * onResume and onStop.
 */
package com.calretro.console.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminScanDistributeBookToPersonalAdapter
import com.calretro.console.store.AdminScanDistributeBookToPersonalStore
import com.calretro.console.store.UserInfoByCodeStore
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.calretro.my.ui.ScanActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.activity_admin_scan_distribute_book_to_personal_layout.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AdminScanDistributeBookToPersonalActivity: BaseToolBarActivity(),OnRefreshListener, EasyPermissions.PermissionCallbacks  {

    /**
     * Shared store whose data holds the latest list response; onStoreChanged reads it on the
     * success event.
     */
    private val  store= AdminScanDistributeBookToPersonalStore.instance
    /**
     * Holds the result of a scanned-code lookup; on success its data.name replaces the search key.
     */
    private val  barcodeStore= UserInfoByCodeStore.instance
    /**
     * Read from the "schoolId" extra but forwarded as "sid"; when it is null or empty, loadData
     * returns without sending any request.
     */
    private var  sid:String?=null
    // 1: scan a code to look up a person, 2: scan books to hand out to the chosen person
    private var requestCameraType = 1
    /**
     * Set only by the adapter callback just before a mode-2 scan, and passed on as the "uid"
     * extra.
     */
    private var userId=""

    /**
     * Current trimmed search text, sent as "name"; it changes on every edit and after a successful
     * barcode lookup.
     */
    private var key= ""
    /**
     * Value of key at the last loadData; pressing search twice with the same text "li" sends only
     * one request.
     */
    private var oldKey= ""

    /**
     * Built lazily; the callback switches to mode 2 and reuses requestPermission, so the camera
     * permission is checked before the distribute screen opens.
     */
    private val adapter : AdminScanDistributeBookToPersonalAdapter by lazy { AdminScanDistributeBookToPersonalAdapter(this,object : AdminScanDistributeBookToPersonalAdapter.OnAdminScanDistributeClickListener {
        override fun onAdminScanDistributeToPerson(uid: String) {
            requestCameraType = 2
            userId = uid
            requestPermission()
        }
     }) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_scan_distribute_book_to_personal_layout)
        setTitleString("发书给教职工")

        val intent=getIntent()
        // Missing extras leave sid null, which disables loading.
        sid=intent.extras?.getString("schoolId")

        // Only pull-to-refresh is on, and every refresh, manual or through autoRefresh, ends in
        // loadData.
        admin_scan_distribute_book_to_person_refresh_layout.setEnableLoadMore(false)
        admin_scan_distribute_book_to_person_refresh_layout.setEnableRefresh(true)
        admin_scan_distribute_book_to_person_refresh_layout.setOnRefreshListener(this)

        admin_scan_distribute_book_to_person_recycle_view.layoutManager = LinearLayoutManager(this)
        admin_scan_distribute_book_to_person_recycle_view.addItemDecoration( VerticalShadowItemDecoration(getDpDimension(R.dimen.margin_10dp),getDpDimension(R.dimen.recycle_view_shadow_top_margin)))
        admin_scan_distribute_book_to_person_recycle_view.adapter = adapter

        admin_scan_distribute_book_to_person_search_view.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val trimmed=s.toString().trim()
                // Whitespace-only input gives "", so "  " counts the same as an empty field.
                key = if(TextUtils.isEmpty(trimmed))"" else trimmed
            }
        })
        admin_scan_distribute_book_to_person_search_view.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // autoRefresh runs onRefresh and then loadData, so the request goes through
                    // the normal refresh path.
                    if(key != oldKey){
                        admin_scan_distribute_book_to_person_refresh_layout.autoRefresh()
                    }
                    hideSoftInput()
                }
                // Returning false leaves the default editor-action handling in place.
                return false
            }
        })



        admin_scan_distribute_book_to_person_scan_view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Mode 1 makes startScan open ScanActivity for a code lookup instead of the
                // distribute screen.
                requestCameraType = 1
                requestPermission()
            }
        })
        // Paired with unRegister in onDestroy.
        dispatcher.register(store)
        dispatcher.register(barcodeStore)
    }


    /**
     * Handles events from both stores by their type string; each request sends start, success or
     * error or message, and finish, and finish hides the progress and ends the refresh spinner,
     * even after an error.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_scan_distribute_book_to_personal_action_request_start" -> {
                showProgress()
            }
            "admin_scan_distribute_book_to_personal_action_request_success" -> {
                val responseData = store.data
                // A null response or null list leaves the adapter showing its old rows.
                if(responseData!=null){
                    val list = responseData.data
                    if(list!=null){
                        // An empty list shows the empty view with its hint and empties the adapter.
                        if(list.isEmpty()){
                            admin_scan_distribute_book_to_person_empty_view.visibility=View.VISIBLE
                            val hintView=findViewById<TextView>(R.id.empty_data_hint)
                            hintView.text="暂无待发书目哦~"
                            adapter.setData(list)
                        }else{
                            admin_scan_distribute_book_to_person_empty_view.visibility=View.GONE
                            adapter.setData(list)
                        }
                    }
                }
            }
            "admin_scan_distribute_book_to_personal_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_scan_distribute_book_to_personal_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_scan_distribute_book_to_personal_action_request_finish" -> {
                dismissProgress()
                admin_scan_distribute_book_to_person_refresh_layout.finishRefresh()
            }
            "barcode_info_action_request_start" -> {
                showProgress()
            }
            "barcode_info_action_request_success" -> {
                val responseData = barcodeStore.data
                if(responseData!=null){
                    val data=responseData.data
                    if(data!=null){
                        key = data.name
                        // setText also fires afterTextChanged, which sets key again to the trimmed
                        // name, and autoRefresh then loads the list filtered by that name.
                        admin_scan_distribute_book_to_person_search_view.setText(key)
                        admin_scan_distribute_book_to_person_refresh_layout.autoRefresh()
                    }
                }

            }
            "barcode_info_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "barcode_info_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "barcode_info_action_request_finish" -> {
                dismissProgress()
                admin_scan_distribute_book_to_person_refresh_layout.finishRefresh()
            }
            else -> {
            }
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * Needs a logged-in user and a non-empty sid; otherwise it returns before any request.
     */
    private fun loadData() {
        if(AppContext.loginUser ==null){
            return
        }
        val schoolId = sid
        if(schoolId.isNullOrEmpty()){
            return
        }
        // Stored before the request, so the search action compares against the key last sent.
        oldKey = key
        // The empty view stays hidden until a success event with an empty list shows it again.
        admin_scan_distribute_book_to_person_empty_view.visibility= View.GONE
        // requestMap is shared; the three entries are put in only for this call and removed right
        // after it, so later requests through the same map don't carry them.
        requestMap["mobile"]= AppContext.loginUser!!.mobile
        requestMap["sid"] = schoolId
        requestMap["name"] = key
        appActionCreator.getAdminScanDistributeBookToPersonalInfo(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("sid")
        requestMap.remove("name")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // 103 is the request code that startScan uses for ScanActivity; only RESULT_OK with a
            // non-empty "code" extra starts a lookup.
            103->{
                if(resultCode== Activity.RESULT_OK){
                    val code =  data?.getStringExtra("code")
                    if(!code.isNullOrEmpty()){
                        // The same put, call and remove pattern on the shared map as in loadData.
                        requestMap["barcode"] = code
                        appActionCreator.getBarcodeInfo(requestMap)
                        requestMap.remove("barcode")
                    }
                }
            }
        }
    }

    /**
     * Subscribes again and reloads every time the screen comes back, for example after returning
     * from ScanDistributeBookActivity.
     */
    override fun onResume() {
        super.onResume()
        store.register(this)
        barcodeStore.register(this)
        admin_scan_distribute_book_to_person_refresh_layout.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        // Events that arrive while the activity is stopped are not handled here.
        store.unregister(this)
        barcodeStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
        dispatcher.unRegister(barcodeStore)
    }



    /**
     * After a grant, EasyPermissions calls this method again with the matching code; startScan
     * then reads requestCameraType, so the mode set before the request decides where the scan
     * goes.
     */
    @AfterPermissionGranted(checkCameraPermissionCode)
    fun requestPermission(){
        if(EasyPermissions.hasPermissions(this, permissionCamera[0])){
            startScan()
        }else{
            EasyPermissions.requestPermissions(this, "扫描二维码功能需要摄像头权限", checkCameraPermissionCode, permissionCamera[0])
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissionCamera, grantResults, this)
    }



    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if(requestCode == checkCameraPermissionCode){
            ToastUtil.toast("请授予权限后使用功能")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // requestPermission runs again through @AfterPermissionGranted and starts the scan.
    }



    /**
     * Mode 1 waits for a result under code 103; mode 2 starts the distribute screen without a
     * result; any other value does nothing.
     */
    private fun startScan() {
        when (requestCameraType) {
            1 -> {
                startActivityForResult(
                        Intent(this, ScanActivity::class.java),
                        103
                )
            }
            2 -> {
                val intent = Intent(this, ScanDistributeBookActivity::class.java)
                intent.putExtra("sid",sid)
                intent.putExtra("uid",userId)
                intent.putExtra("type","distributePersonalBook")
                startActivity(intent)
            }
        }
    }



    companion object {
        /**
         * Must match both the annotation and the code checked in onPermissionsDenied.
         */
        const val checkCameraPermissionCode = 1
    }

}
