/*
 * Shows the logged-in user's borrow items that are waiting to be signed for, in a pull-to-refresh
 * list, and signs for one by scanning a code. A pull or an auto refresh calls loadData, which
 * sends getUnsignBook with the user's mobile. The WaitReturnStore is registered with the
 * dispatcher from onCreate to onDestroy and posts StoreChangedEvents to onStoreChanged, which
 * updates the list, progress, toasts and dialogs. Tapping sign keeps the item's note in signNote,
 * checks camera permission and opens ScanActivity. The scanned code, the note and the mobile then
 * go out as signBook. Success refreshes the list, and a deposit error offers WalletActivity.
 */
package com.calretro.my.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BorrowUnReturnInfo
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.common.views.MessageDialog
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.calretro.my.adapter.WaitSignAdapter
import com.calretro.my.store.WaitReturnStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.sign_hint_dialog_layout.view.*
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 待签收页面
 */
class WaitSignActivity : BaseToolBarActivity(), OnRefreshListener, EasyPermissions.PermissionCallbacks {

    companion object {
        const val checkCameraPermissionCode = 1
    }

    /**
     * WaitReturnStore instance
     */
    private val store = WaitReturnStore.instance

    /**
     * unsigned borrow data, null until the first successful load
     */
    private var unSginData: BorrowUnReturnInfo? = null

    /**
     * error dialog
     */
    private var errorDialog: MessageDialog? = null

    /**
     * note of the item being signed
     */
    private var signNote = ""

    /**
     * [WaitSignAdapter] instance
     */
    private val adapter: WaitSignAdapter by lazy {
        // Both callbacks receive the item's note: sign uses it for the sign request, and item
        // click uses it as the borrow log id.
        WaitSignAdapter(this, object : WaitSignAdapter.OnSignClickListener{
            override fun onSignClick(note: String) {
                // Kept in a field because it is only read later in onActivityResult, after the
                // permission and scan round trip; a second sign tap before the scan returns
                // replaces it.
                signNote = note
                requestPermission()
            }

            override fun onItemClickListener(note: String) {
                val intent = Intent(this@WaitSignActivity, BookBorrowLogActivity::class.java)
                // BookBorrowLogActivity reads the id under the "logId" extra.
                intent.putExtra("logId", note)
                startActivity(intent)

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("待签收")
        simple_smart_refresh_layout.setEnableRefresh(true)
        // Only pull-to-refresh is used, with no paging; this activity is the refresh listener, so
        // a pull ends in loadData.
        simple_smart_refresh_layout.setEnableLoadMore(false)
        simple_smart_refresh_layout.setOnRefreshListener(this)
        simple_smart_recycle_view.layoutManager = LinearLayoutManager(this)
        simple_smart_recycle_view.addItemDecoration(VerticalItemDecoration(getDpDimension(R.dimen.common_margin), true))
        simple_smart_recycle_view.adapter = adapter
        // Paired with dispatcher.unRegister in onDestroy, so the store stays attached for the
        // activity's whole life.
        dispatcher.register(store)
        // Runs on every onCreate, so the hint shows again after the activity is recreated.
        showSignHintDialog()
    }

    /**
     * on refresh
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * on store changed
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "wait_return_action_request_success" -> {
                // Caching the store data makes unSginData non-null, so later onResume calls no
                // longer auto-refresh.
                unSginData = store.data
                // A response without a list returns here and leaves the old rows and empty hint
                // unchanged.
                val result = unSginData?.data ?: return
                if (result.isEmpty()) {
                    simple_empty_layout.visibility = View.VISIBLE
                    empty_data_hint.text = "暂无待签收书目哦~"
                    // Clears the adapter so items signed since the last load vanish from the list.
                    adapter.setData(emptyList())
                } else {
                    simple_empty_layout.visibility = View.GONE
                    adapter.setData(result)
                }
            }
            "wait_return_action_request_start" -> showProgress()
            "wait_return_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "wait_return_action_request_finish" -> {
                dismissProgress()
                // Ends the refresh spinner on the finish event, which comes after either success
                // or error.
                simple_smart_refresh_layout.finishRefresh()
            }
            "wait_return_action_request_message" -> ToastUtil.toast(event.msg)
            "wait_return_sign_book_success" -> {
                ToastUtil.toast("签收成功")
                // autoRefresh triggers onRefresh, then loadData, so the signed item drops out of
                // the list.
                simple_smart_refresh_layout.autoRefresh()
            }
            "wait_return_sign_money_error" -> showSignErrorDialog()
        }
    }

    private fun showSignErrorDialog() {
        // Kept in a field so the positive button's listener can dismiss it; each deposit error
        // builds a new dialog.
        errorDialog = MessageDialog.Builder(this)
                .setContent("您的押金不足，请缴纳押金后进行签收。")
                .setPositiveButton("去缴纳", View.OnClickListener {
                    if (!isFinishing) {
                        errorDialog!!.dismiss()
                    }
                    // The wallet screen opens whether or not the dialog was dismissed.
                    startActivity(Intent(this, WalletActivity::class.java))
                })
                .create()
        if (!isFinishing) {
            errorDialog!!.show()
        }
    }

    private fun showSignHintDialog() {
        val signDialog = Dialog(this, R.style.Custom_Progress)
        val root = LayoutInflater.from(this).inflate(R.layout.sign_hint_dialog_layout, null)
        // The dialog's only button closes it; it makes no request.
        root.sign_hint_dialog_button.setOnClickListener(View.OnClickListener {
            if (!isFinishing) {
                signDialog.dismiss()
            }
        })
        signDialog.setContentView(root)
        if (!isFinishing) {
            signDialog.show()
        }
    }

    /**
     * load data
     */
    private fun loadData() {
        if (AppContext.loginUser != null) {
            // The mobile is put in requestMap only for this call and removed right after, so it is
            // not carried into later requests built from the same map.
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            appActionCreator.getUnsignBook(requestMap)
            requestMap.remove("mobile")
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with store.unregister in onStop.
        store.register(this)
        // Refreshes on the first resume and on any resume before a successful load; once data has
        // loaded, the shown list is kept.
        if (unSginData == null) {
            simple_smart_refresh_layout.autoRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1008 is the request code that startScan uses for ScanActivity.
        if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val code = data.getStringExtra("code")
                    if (AppContext.loginUser != null) {
                        requestMap["mobile"] = AppContext.loginUser!!.mobile
                        // Sends the note saved by the last onSignClick together with the scanned
                        // code.
                        requestMap["note"] = signNote
                        requestMap["code"] = code
                        appActionCreator.signBook(requestMap)
                        requestMap.remove("mobile")
                        requestMap.remove("note")
                        requestMap.remove("code")
                    }
                }
            }
        }
    }

    /**
     * EasyPermissions reruns this method once checkCameraPermissionCode is granted.
     */
    @AfterPermissionGranted(checkCameraPermissionCode)
    fun requestPermission() {
        // With permission already held, the scan starts at once. Otherwise EasyPermissions asks
        // for it, and after a grant the annotation runs this method again.
        if (EasyPermissions.hasPermissions(this, permissionCamera[0])) {
            startScan()
        } else {
            EasyPermissions.requestPermissions(this, "扫描二维码功能需要摄像头权限", checkCameraPermissionCode, permissionCamera[0])
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes permissionCamera, not the received array, with this activity as the callbacks,
        // which lets EasyPermissions reach onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissionCamera, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == checkCameraPermissionCode) {
            // A denial only shows a toast; the saved signNote stays as it is.
            ToastUtil.toast("请授予权限后使用功能")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // requestPermission runs again through @AfterPermissionGranted and starts the scan.
    }

    private fun startScan() {
        // The scan result comes back through onActivityResult with code 1008 and the scanned value
        // in the "code" extra.
        startActivityForResult(Intent(this@WaitSignActivity, ScanActivity::class.java), 1008)
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}
