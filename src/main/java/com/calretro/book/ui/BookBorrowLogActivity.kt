/*
 * Shows one book-borrow record and lets the user cancel it, buy the book through WeChat Pay, or
 * sign for it by scanning a code. The intent supplies a logId or a code, loadData in onResume
 * sends a request through appActionCreator, and the stores answer by posting StoreChangedEvent,
 * which onStoreChanged turns into UI updates or follow-up requests. Buying has two steps: first an
 * order request, then a pay request, and the pay result is handed to the WeChat SDK. Every request
 * is built in the shared requestMap: keys are added, the action is fired, and the same keys are
 * removed at once so the next request does not carry them.
 */
package com.calretro.book.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.store.BookBorrowLogStore
import com.calretro.common.views.BookBorrowLogItemView
import com.calretro.common.views.BookLogActionView
import com.calretro.common.views.MessageDialog
import com.calretro.common.views.ShowDamagePicView
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.WXPayStore
import com.calretro.my.store.WaitReturnStore
import com.calretro.my.ui.ScanActivity
import com.calretro.my.ui.WalletActivity
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_book_borrow_log_layout.*
import java.util.Locale

class BookBorrowLogActivity : BaseToolBarActivity() {

    /**
     * The three stores are singletons. They are added to the dispatcher in onCreate so they get
     * actions, and this activity subscribes to them from onResume until onStop.
     */
    private val bookBorrowLogStore = BookBorrowLogStore.instance
    private val waitReturnStore = WaitReturnStore.instance
    private val wxPayStore = WXPayStore.instance

    /**
     * Built on first use, which is the registerApp call in onCreate.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
    }

    /**
     * Request code for the camera permission prompt, matched again in onRequestPermissionsResult.
     */
    private val checkCameraPermissionCode = 1

    /**
     * Kept as a field so the dialog's own positive-button listener can dismiss it.
     */
    private var errorDialog: MessageDialog? = null
    /**
     * Either logId or code can be null when the intent lacks that extra; loadData decides which
     * one identifies the record.
     */
    private var logId: String? = null
    private var code: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_borrow_log_layout)
        logId = intent?.extras?.getString("logId")
        code = intent?.extras?.getString("code")
        // Hidden until a success event fills in the details, so a blank layout is not shown while
        // loading.
        book_borrow_log_root_view.visibility = View.GONE
        api.registerApp("YOUR_WX_APP_ID")
        // Without these registrations the stores would not receive the actions fired by
        // appActionCreator, and no events would come back.
        dispatcher.register(bookBorrowLogStore)
        dispatcher.register(waitReturnStore)
        dispatcher.register(wxPayStore)
    }

    /**
     * Called by Otto for each StoreChangedEvent from a store this activity is subscribed to, and
     * branches only on the type string. Start and finish events from all three stores share the
     * same progress indicator.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "book_borrow_log_action_request_start" -> {
                showProgress()
            }
            "book_borrow_log_action_request_finish" -> {
                dismissProgress()
            }
            "book_borrow_log_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "book_borrow_log_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "book_borrow_log_action_request_success" -> {
                // If the store has no data, nothing is drawn and the root view stays hidden.
                bookBorrowLogStore.data?.data?.let {
                    book_borrow_log_root_view.visibility = View.VISIBLE
                    // The title is the record's state text followed by a fixed suffix.
                    setTitleString(String.format(Locale.CHINA, "%s详情", it.state))
                    book_borrow_log_status.text = it.state
                    val options = RequestOptions().error(R.drawable.shouye_loading)
                        .placeholder(R.drawable.shouye_loading)
                    Glide.with(this)
                        .load(it.book.cover)
                        .apply(options)
                        .into(book_borrow_log_book_image)
                    book_borrow_log_book_money.text = String.format(Locale.CHINA, "￥%s", it.book.money)
                    book_borrow_log_book_name.text = it.book.name
                    wait_take_detail_book_desc.text = it.book.content
                    val avatarOptions = RequestOptions().transform(RoundedCorners(this.getDpDimension(R.dimen.margin_10dp)))
                    Glide.with(this)
                            .load(it.user.avatar)
                            .apply(avatarOptions)
                            .into(book_borrow_log_user_avatar)
                    book_borrow_log_user_name.text = it.user.name
                    book_borrow_log_user_class.text = it.user.remark
                    // This event fires again after every loadData, for example after signing. Each
                    // container is cleared before it is refilled so rows do not pile up.
                    if (it.log.isNullOrEmpty()) {
                        book_borrow_log_action_container_layout.visibility = View.GONE
                    } else {
                        book_borrow_log_action_container_layout.visibility = View.VISIBLE
                        book_borrow_log_action_container_layout.removeAllViews()
                        it.log?.forEach { data ->
                            val logView = BookLogActionView(this)
                            logView.setData(data)
                            book_borrow_log_action_container_layout.addView(logView)
                        }
                    }
                    if (it.info.isNullOrEmpty()) {
                        book_borrow_log_info_container_layout.visibility = View.GONE
                    } else {
                        book_borrow_log_info_container_layout.visibility = View.VISIBLE
                        book_borrow_log_info_container_layout.removeAllViews()
                        it.info?.forEach { data ->
                            val logView = BookBorrowLogItemView(this)
                            logView.setInfoData(data)
                            book_borrow_log_info_container_layout.addView(logView)
                        }
                    }
                    // The damage section depends only on a non-empty title; the second row is
                    // added even when info is empty, and the picture view only when pic has
                    // entries.
                    if (it.damage.title.isEmpty()) {
                        book_borrow_log_contact_damage_layout.visibility = View.GONE
                    } else {
                        book_borrow_log_contact_damage_layout.visibility = View.VISIBLE
                        book_borrow_log_contact_damage_layout.removeAllViews()
                        val damageReasonView = BookBorrowLogItemView(this)
                        damageReasonView.setDamageData("损坏原因", it.damage.title)
                        book_borrow_log_contact_damage_layout.addView(damageReasonView)
                        val otherDamageReasonView = BookBorrowLogItemView(this)
                        otherDamageReasonView.setDamageData("其它原因", it.damage.info)
                        book_borrow_log_contact_damage_layout.addView(otherDamageReasonView)
                        if (!it.damage.pic.isNullOrEmpty()) {
                            val picView = ShowDamagePicView(this, it.damage.pic)
                            book_borrow_log_contact_damage_layout.addView(picView)
                        }
                    }
                    // When cancel is "yes", only the cancel button is set up and the buy/sign
                    // layout is left untouched. The buy and sign buttons are decided only in the
                    // other branch.
                    if ("yes" == it.button.cancel) {
                        wait_take_detail_cancel.visibility = View.VISIBLE
                        wait_take_detail_cancel.setOnClickListener { _ ->
                            cancelBorrow()
                        }
                    } else {
                        wait_take_detail_cancel.visibility = View.GONE

                        //最后的底部按钮布局
                        if ("yes" == it.button.buy || "yes" == it.button.sign) {
                            // The layout is shown if at least one of buy or sign is "yes", and
                            // each button is then toggled on its own.
                            book_log_button_layout.visibility = View.VISIBLE
                            if ("yes" == it.button.buy) {
                                book_log_buy_button.visibility = View.VISIBLE
                                book_log_buy_button.setOnClickListener { _ ->
                                    buyBook()
                                }
                            } else {
                                book_log_buy_button.visibility = View.GONE
                            }
                            if ("yes" == it.button.sign) {
                                book_log_sign_button.visibility = View.VISIBLE
                                book_log_sign_button.setOnClickListener {
                                    // Signing needs the camera, so it goes through the permission
                                    // check before scanning.
                                    checkPermission()
                                }
                            } else {
                                book_log_sign_button.visibility = View.GONE
                            }

                        } else {
                            book_log_button_layout.visibility = View.GONE
                        }

                    }
                }
            }
            "cancel_borrowing_action_request_success" -> {
                ToastUtil.toast("取消借阅成功")
                // The record no longer applies after a successful cancel, so the screen closes.
                finish()
            }
            "wait_return_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "wait_return_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "wait_return_action_request_start" -> {
                showProgress()
            }
            "wait_return_action_request_finish" -> {
                dismissProgress()
            }
            "wait_return_buy_book_order_action_request_success" -> {
                // The message carries the order serial number from the buy step; an empty one
                // stops the flow before any pay request.
                if (!TextUtils.isEmpty(event.msg)) {
                    requestMap["sn"] = event.msg
                    appActionCreator.pay(requestMap)
                    requestMap.remove("sn")
                }
            }
            "wait_return_sign_book_success" -> {
                ToastUtil.toast("签收成功")
                // Reloads so the new state and buttons replace the old ones.
                loadData()
            }
            "wait_return_sign_money_error" -> {
                // Posted when the sign attempt fails for lack of deposit; the dialog sends the
                // user to the wallet.
                showSignErrorDialog()
            }
            "wxpay_action_request_start" -> {
                showProgress()
            }
            "wxpay_action_request_finish" -> {
                dismissProgress()
            }
            "wxpay_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "wxpay_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "wxpay_action_request_success" -> {
                // Copies the server's order fields one to one into a PayReq and passes it to the
                // WeChat app. A null order_arr sends nothing.
                wxPayStore.data?.order_arr?.let {
                    val req = PayReq()
                    req.appId = it.appid
                    req.partnerId = it.partnerid
                    req.prepayId = it.prepayid
                    req.packageValue = it.`package`
                    req.nonceStr = it.noncestr
                    req.timeStamp = it.timestamp
                    req.sign = it.sign
                    api.sendReq(req)
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1010 is the request code used by startScan, and the scanner's result comes back under
        // the "code" extra.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK && data != null) {
            // This local value shadows the code field, so the intent's code is not used when
            // signing.
            val code = data.getStringExtra("code")
            AppContext.loginUser?.let {
                // With no logged-in user or an empty logId, the scan result is dropped without any
                // message.
                if (!logId.isNullOrEmpty()) {
                    requestMap["mobile"] = it.mobile
                    requestMap["note"] = logId!!
                    requestMap["code"] = code
                    appActionCreator.signBook(requestMap)
                    requestMap.remove("mobile")
                    requestMap.remove("note")
                    requestMap.remove("code")
                }
            }
        }
    }

    /**
     * Both the dismiss and the show are skipped while the activity is finishing, because a dialog
     * on a finishing window cannot be shown or dismissed normally.
     */
    private fun showSignErrorDialog() {
        errorDialog = MessageDialog.Builder(this)
            .setContent("您的押金不足，请缴纳押金后进行签收。")
            .setPositiveButton("去缴纳", View.OnClickListener {
                if (!this.isFinishing) {
                    errorDialog!!.dismiss()
                }
                // Opens the wallet whether or not the dialog was dismissed.
                startActivity(Intent(this, WalletActivity::class.java))
            }).create()
        if (!this.isFinishing) {
            errorDialog!!.show()
        }

    }

    private fun checkPermission() {
        // Below API 23 the permission is granted at install, so scanning starts at once. On newer
        // versions it starts here only when the two-argument checkPermission returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(
                    Manifest.permission.CAMERA,
                    checkCameraPermissionCode
                )
            ) {
                startScan()
            }
        } else {
            startScan()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request is handled; any other request code falls through silently.
        if (requestCode == checkCameraPermissionCode) {
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            } else {
                ToastUtil.toast("请授予权限后再试！")
            }
        }
    }

    private fun startScan() {
        // 1010 must match the check in onActivityResult, or the scan result is ignored.
        startActivityForResult(
            Intent(
                this,
                ScanActivity::class.java
            ), 1010
        )
    }

    //取消借阅
    private fun cancelBorrow() {
        // Does nothing when there is no logged-in user or no logId. Success closes the activity
        // through the cancel success event.
        AppContext.loginUser?.let {
            if (!logId.isNullOrEmpty()) {
                requestMap["mobile"] = it.mobile
                requestMap["id"] = logId!!
                appActionCreator.cancelBorrowing(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("id")
            }
        }

    }

    //购买
    private fun buyBook() {
        // Only requests the order; paying starts when the order success event brings back the
        // serial number.
        AppContext.loginUser?.let {
            if (!logId.isNullOrEmpty()) {
                requestMap["mobile"] = it.mobile
                requestMap["id"] = logId!!
                appActionCreator.getBuyBookOrder(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("id")
            }
        }
    }

    /**
     * Example: with logId "12" and code null, the request holds mobile and id=12. With code "ABC",
     * id is overwritten with "0" and code is added. All three keys are removed afterwards, even
     * ones that were never set.
     */
    private fun loadData() {
        AppContext.loginUser?.let {
            requestMap["mobile"] = it.mobile
            if (!logId.isNullOrEmpty()) {
                requestMap["id"] = logId!!
            }
            if (!code.isNullOrEmpty()) {
                requestMap["code"] = code!!
                //ID默认传0
                requestMap["id"] = "0"
            }
            appActionCreator.getBookBorrowLogInfo(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("id")
            requestMap.remove("code")
        }
    }

    /**
     * Because data is reloaded on every resume, coming back from the wallet, the scanner or WeChat
     * Pay refreshes the record.
     */
    override fun onResume() {
        super.onResume()
        bookBorrowLogStore.register(this)
        waitReturnStore.register(this)
        wxPayStore.register(this)
        loadData()
    }

    /**
     * Once stopped, the activity handles no more store events, so results that arrive while
     * another screen is on top are not shown here.
     */
    override fun onStop() {
        super.onStop()
        bookBorrowLogStore.unregister(this)
        waitReturnStore.unregister(this)
        wxPayStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(bookBorrowLogStore)
    }
}
