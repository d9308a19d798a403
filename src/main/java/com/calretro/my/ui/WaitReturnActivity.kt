/*
 * Shows the signed-in user's books still to be returned and handles each row's three actions:
 * buying the book, signing for it and opening its log. A refresh sends a request through
 * appActionCreator, and the stores registered with the dispatcher answer with StoreChangedEvent
 * values, which onStoreChanged turns into UI updates by matching the event type string. Buying is
 * a chain: an order request whose success message becomes the "sn" of a pay request, whose success
 * data is packed into a WeChat PayReq. Signing runs a camera permission check, then a scan screen,
 * then a sign request built from the scanned code and the row's note.
 */
package com.calretro.my.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.common.views.MessageDialog
import com.calretro.extensions.DelegatesExt
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.my.adapter.WaitReturnAdapter
import com.calretro.my.store.WXPayStore
import com.calretro.my.store.WaitReturnStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_wait_return_layout.*

class WaitReturnActivity : BaseToolBarActivity(), OnRefreshListener {

    // Both stores are singletons attached to the dispatcher in onCreate and listened to between
    // onResume and onStop; their data fields are read only when a matching success event arrives.
    private val store = WaitReturnStore.instance
    private val wxPayStore = WXPayStore.instance
    private var errorDialog: MessageDialog? = null
    // Note of the row whose sign button was pressed, kept until the scan result comes back in
    // onActivityResult and then sent as "note".
    var signNote = ""
    // Decides whether onResume reloads the list; signing sets it false so returning from the
    // scanner does not reload, while opening a log or sending a payment sets it true.
    var refreshData: Boolean = true
    // Kept in preferences under "payFinish" with default 0 through DelegatesExt.preference; it is
    // set back to 0 each time a payment request is handed to WeChat.
    private var payFinishType: Int by DelegatesExt.preference(this@WaitReturnActivity, "payFinish", 0)


    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
    }

    private val adapter: WaitReturnAdapter by lazy {
        WaitReturnAdapter(
            this,
            object : WaitReturnAdapter.OnWaitReturnBuyClickListener {
                // Nothing is sent when no user is logged in; "mobile" and "id" are removed right
                // after the call so the shared requestMap does not carry them into later requests.
                override fun onBuyClickListener(note: String) {
                    if(AppContext.loginUser != null) {
                        requestMap["mobile"] = AppContext.loginUser!!.mobile
                        requestMap["id"] = note
                        appActionCreator.getBuyBookOrder(requestMap)
                        requestMap.remove("mobile")
                        requestMap.remove("id")
                    }
                }

                // Only records the note and starts the permission check; the sign request itself
                // goes out from onActivityResult once the scanner returns a code.
                override fun onSignClickListener(note: String) {
                    signNote = note
                    refreshData = false
                    checkPermission()
                }

                override fun onClickListener(note: String) {
                    refreshData = true
                    val intent = Intent(this@WaitReturnActivity, BookBorrowLogActivity::class.java)
                    intent.putExtra("logId", note)
                    startActivity(intent)
                }
            }
        )
    }

    // Request code passed to the base-class permission check and matched again in
    // onRequestPermissionsResult.
    private val checkCameraPermissionCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_return_layout)
        setTitleString("待还书")
        wait_return_book_refresh_layout.setEnableRefresh(true)
        // Only pull-to-refresh is used; loadData sends no paging values, so load-more stays off.
        wait_return_book_refresh_layout.setEnableLoadMore(false)
        wait_return_book_refresh_layout.setOnRefreshListener(this)
        wait_return_book_recycle_view.layoutManager = LinearLayoutManager(this)
        wait_return_book_recycle_view.adapter = adapter
        wait_return_book_recycle_view.addItemDecoration(VerticalItemDecoration(getDpDimension(R.dimen.common_margin), true))
        wait_return_action_bottom.setOnClickListener { showHintDialog() }

        api.registerApp("YOUR_WECHAT_APP_ID")
        // Stores stay attached to the dispatcher for the whole Activity lifetime and are detached
        // in onDestroy, apart from the event subscription made in onResume.
        dispatcher.register(store)
        dispatcher.register(wxPayStore)
    }

    // Each request flow posts start, finish, message, error and success events; start and finish
    // drive the progress indicator and refresh spinner, message and error show toasts.
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "wait_return_action_request_start" -> {
                showProgress()
            }
            "wait_return_action_request_finish" -> {
                wait_return_book_refresh_layout.finishRefresh()
                dismissProgress()
            }
            "wait_return_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "wait_return_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "wait_return_action_request_success" -> {
                val data = store.data
                if (data?.data != null) {
                    // An empty list swaps the refresh layout for the empty view; a null response
                    // body leaves both the screen and the adapter unchanged.
                    if (data.data.isEmpty()) {
                        wait_return_empty_layout.visibility = View.VISIBLE
                        wait_return_book_refresh_layout.visibility = View.GONE
                        findViewById<TextView>(R.id.empty_data_hint).text = "暂无待还书目哦~"
                    } else {
                        wait_return_empty_layout.visibility = View.GONE
                        wait_return_book_refresh_layout.visibility = View.VISIBLE
                    }
                    adapter.setData(data.data)
                }
            }
            "wait_return_buy_book_order_action_request_success" -> {
                // The order step's message is used as the order number "sn" for the pay request;
                // an empty message ends the chain here.
                val msg = event.msg
                if(!TextUtils.isEmpty(msg)){
                    requestMap["sn"] = msg
                    appActionCreator.pay(requestMap)
                    requestMap.remove("sn")
                }
            }

            "wait_return_sign_book_success" -> {
                ToastUtil.toast("签收成功")
                // Reloads the list after a successful sign, since refreshData was false and
                // onResume did not reload on return from the scanner.
                wait_return_book_refresh_layout.autoRefresh()
            }

            "wait_return_sign_money_error" -> {
                showSignErrorDialog()
            }

            "wxpay_action_request_start" -> {
                showProgress()
            }
            "wxpay_action_request_success" -> {
                val data = wxPayStore.data
                val req = PayReq()
                if (data != null) {
                    // The PayReq is sent only when order_arr is present, with every field copied
                    // unchanged from it.
                    data.order_arr?.let { it ->
                        req.appId = it.appid
                        req.partnerId = it.partnerid
                        req.prepayId = it.prepayid
                        req.packageValue = it.`package`
                        req.nonceStr = it.noncestr
                        req.timeStamp = it.timestamp
                        req.sign = it.sign
                        api.sendReq(req)
                        // Makes onResume reload the list when the user comes back from the WeChat
                        // payment screen.
                        refreshData = true
                        payFinishType = 0
                    }
                }
            }
            "wxpay_action_request_finish" -> {
                wait_return_book_refresh_layout.finishRefresh()
                dismissProgress()
            }
            "wxpay_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "wxpay_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
        }
    }

    // Shown when the sign request reports a deposit error; the button closes the dialog and opens
    // WalletActivity, and the isFinishing checks keep the dialog from being shown or dismissed on
    // an Activity that is closing.
    private fun showSignErrorDialog() {
        errorDialog = MessageDialog.Builder(this)
            .setContent("您的押金不足，请缴纳押金后进行签收。")
            .setPositiveButton(
                "去缴纳",
                View.OnClickListener {
                    if (!isFinishing) {
                        errorDialog!!.dismiss()
                    }
                    startActivity(Intent(this@WaitReturnActivity, WalletActivity::class.java))
                }
            )
            .create()
        if (!isFinishing) {
            errorDialog!!.show()
        }
    }

    // Hint dialog for the bottom action, built anew on each tap with the Custom_Progress style;
    // its button only closes it.
    private fun showHintDialog() {
        val dialog = Dialog(this, R.style.Custom_Progress)
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.wait_return_dialog_layout, null)
        contentView.findViewById<TextView>(R.id.wait_return_hint_dialog_button).setOnClickListener {
            if (!isFinishing && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        dialog.setContentView(contentView)
        if (!isFinishing) {
            dialog.show()
        }
    }

    // Runs for a user pull as well as for autoRefresh from onResume and from the sign success
    // event.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun loadData() {
        if (AppContext.loginUser != null) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            appActionCreator.getUnreturnBook(requestMap)
            requestMap.remove("mobile")
        }
    }

    // Event subscription is tied to onResume and onStop, so events posted while the screen is
    // stopped are not delivered here.
    override fun onResume() {
        super.onResume()
        store.register(this)
        wxPayStore.register(this)
        if(refreshData) {
            wait_return_book_refresh_layout.autoRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1007 must match the code used in startScan; a cancelled scan or a missing result intent
        // sends nothing, otherwise the "code" extra goes out with the stored signNote.
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val code = data.getStringExtra("code")
                if (AppContext.loginUser != null) {
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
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

    // Below Android M there are no runtime permissions, so the scan starts at once; otherwise it
    // starts now only when the base-class check returns true, and the other case continues in
    // onRequestPermissionsResult.
    fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(Manifest.permission.CAMERA, checkCameraPermissionCode)) {
                startScan()
            }
        } else {
            startScan()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read, matching the single CAMERA permission requested.
        if (requestCode == checkCameraPermissionCode) {
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许
                startScan()
            } else {
                //拒绝
                ToastUtil.toast("请授予权限后再试！")
            }
        }
    }

    private fun startScan() {
        startActivityForResult(Intent(this, ScanActivity::class.java), 1007)
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
        wxPayStore.unregister(this)
    }
    // Mirrors the dispatcher registration made in onCreate.
    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
        dispatcher.unRegister(wxPayStore)
    }
}
