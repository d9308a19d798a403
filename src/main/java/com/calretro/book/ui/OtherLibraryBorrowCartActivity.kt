/*
 * Shows a borrowing cart for books from another library, collects a delivery address, creates an
 * order and then passes the returned payment parameters to the WeChat Pay SDK. Two singleton
 * stores are registered with the dispatcher from onCreate to onDestroy, while the activity
 * subscribes to their change events only from onResume to onStop. Control runs from onResume
 * fetching the cart, to the success event filling the views, to the button creating an order, to
 * the order-number event requesting payment, to the pay success event sending a PayReq. Each
 * request puts its keys into the shared requestMap, calls the action creator, then removes those
 * keys so later requests do not carry them.
 */
package com.calretro.book.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.OtherLibraryBean
import com.calretro.app.response.OtherLibraryData
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.adapter.OtherLibraryBorrowCartAdapter
import com.calretro.book.store.OtherLibraryStore
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.extensions.DelegatesExt
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.my.store.WXPayStore
import com.calretro.my.ui.WaitTakeActivity
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_other_library_cart_layout.*
import java.util.Locale

class OtherLibraryBorrowCartActivity : BaseToolBarActivity(), View.OnClickListener {

    private val store = OtherLibraryStore.instance
    private val wxPayStore = WXPayStore.instance
    /**
     * Backed by a preference under the key payFinish, so its value outlives this activity; it is
     * written as 2 once a pay request has been handed to the WeChat app.
     */
    private var payFinishType: Int by DelegatesExt.preference(this, "payFinish", 0)
    /**
     * Read from the intent extras and stays null without them. The cart is only requested when
     * this is non-empty, and onClick relies on that with !!.
     */
    private var cartsId: String? = null
    /**
     * Last loaded cart. It stays null until a success event arrives, and while it is null the
     * order button does nothing.
     */
    private var otherLibraryData: OtherLibraryData? = null
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this@OtherLibraryBorrowCartActivity, "WX_APP_ID_PLACEHOLDER")
    }

    private val adapter by lazy {
        OtherLibraryBorrowCartAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_library_cart_layout)
        setTitleString("借阅车")

        api.registerApp("WX_APP_ID_PLACEHOLDER")

        other_library_recycle_view.layoutManager = LinearLayoutManager(this)
        other_library_recycle_view.addItemDecoration(VerticalItemDecoration(getDpDimension(R.dimen.common_margin), true))
        other_library_recycle_view.adapter = adapter

        other_library_borrow_cart_button.setOnClickListener(this)

        val bundle = intent.extras
        if (bundle != null) {
            cartsId = bundle.getString("cartsId")
        }

        // These registrations last until onDestroy, so the stores keep receiving actions while the
        // activity is stopped and not subscribed.
        dispatcher.register(store)
        dispatcher.register(wxPayStore)
    }

    @Subscribe
    fun onStoreChanged(storeChangedEvent: StoreChangedEvent) {
        when (storeChangedEvent.type) {
            "other_library_action_request_start" -> showProgress()
            "other_library_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "other_library_action_request_finish" -> dismissProgress()
            "other_library_action_request_message" -> ToastUtil.toast(storeChangedEvent.msg)
            "other_library_action_request_success" -> {
                // If either the store data or its inner data is null, the views are left unchanged
                // and the previously loaded cart is kept.
                store.data?.let {
                    val otherLibraryBean: OtherLibraryBean = it
                    otherLibraryBean.data?.let {
                        val otherLibraryData: OtherLibraryData = it
                        this.otherLibraryData = otherLibraryData
                        // The %s placeholders print freight and money exactly as received; a
                        // freight of "5.00" shows as 运费:￥5.00.
                        other_library_borrow_cart_fee.text = String.format(Locale.CHINA, "运费:￥%s", it.freight)
                        other_library_borrow_cart_total_money.text = String.format(Locale.CHINA, "￥%s", it.money)
                        adapter.setData(it)

                    }
                }
            }
            "other_library_action_order_sn" -> {
                // The order serial number arrives in msg and is sent as sn to start payment; the
                // key is removed right after the call.
                requestMap["sn"] = storeChangedEvent.msg
                appActionCreator.pay(requestMap)
                requestMap.remove("sn")
            }
            "other_library_finish_borrow_self_take_action_request_success" -> {
                startActivity(Intent(this, WaitTakeActivity::class.java))
                finish()
            }

            "wxpay_action_request_start" -> showProgress()
            "wxpay_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "wxpay_action_request_finish" -> dismissProgress()
            "wxpay_action_request_message" -> ToastUtil.toast(storeChangedEvent.msg)
            "wxpay_action_request_success" -> {
                val req = PayReq()
                val baseBean = wxPayStore.data
                // When order_arr is missing, no request is sent and the user sees no message.
                if (baseBean != null && baseBean.order_arr != null) {
                    req.appId = baseBean.order_arr!!.appid
                    req.partnerId = baseBean.order_arr!!.partnerid
                    req.prepayId = baseBean.order_arr!!.prepayid
                    req.packageValue = baseBean.order_arr!!.`package`
                    req.nonceStr = baseBean.order_arr!!.noncestr
                    req.timeStamp = baseBean.order_arr!!.timestamp
                    req.sign = baseBean.order_arr!!.sign
                    api.sendReq(req)
                    payFinishType = 2
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.other_library_borrow_cart_button -> {

                otherLibraryData?.let {
                    // Runs before the checks below, which read it.address.
                    adapter.saveAddressInput()

                    // The fields are checked in order: name, then mobile, then detail. The first
                    // empty one shows its toast and the order is not created.
                    if (TextUtils.isEmpty(it.address.name)) {
                        ToastUtil.toast("请填写收货人姓名")
                        return
                    }

                    if (TextUtils.isEmpty(it.address.mobile)) {
                        ToastUtil.toast("请填写联系人电话")
                        return
                    }

                    if (TextUtils.isEmpty(it.address.detail)) {
                        ToastUtil.toast("请填写详细地址")
                        return
                    }

                    // Throws if no user is logged in at this point.
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
                    requestMap["id"] = cartsId!!
                    requestMap["name"] = it.address.name
                    requestMap["phone"] = it.address.mobile
                    requestMap["detail"] = it.address.detail

                    appActionCreator.borrowBookCreateOrder(requestMap)
                    requestMap.remove("mobile")
                    requestMap.remove("id")
                    requestMap.remove("name")
                    requestMap.remove("phone")
                    requestMap.remove("detail")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // This subscription is undone in onStop, so store events arriving while the activity is
        // stopped are not handled here.
        store.register(this)
        wxPayStore.register(this)

        // The cart is refreshed on every resume, including returns from the payment app. This
        // happens only when a user is logged in and cartsId is non-empty.
        AppContext.loginUser?.let {
            cartsId?.let {
                if (it.isNotEmpty()) {
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
                    requestMap["id"] = cartsId!!
                    appActionCreator.getOtherLibraryInfo(requestMap)
                    requestMap.remove("mobile")
                    requestMap.remove("id")
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
        wxPayStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registrations in onCreate.
        dispatcher.unRegister(store)
        dispatcher.unRegister(wxPayStore)
    }
}
