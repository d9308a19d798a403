/*
 * Shows a wallet screen where the user picks a top-up amount from a two-column grid, sees the
 * balance and pays through the WeChat SDK. On resume it subscribes to both stores and asks for
 * charge info. Store events reach onStoreChanged, which fills the grid, balance and notes, and
 * drives the order-then-pay sequence: the charge button requests an order, the returned serial
 * number triggers a pay request, and the payment data becomes a PayReq sent to WeChat. The shared
 * requestMap gets keys added just before each call and removed right after.
 */
package com.calretro.my.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ChargeNoteBean
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.GridSpacingItemDecoration
import com.calretro.extensions.DelegatesExt
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.my.adapter.MyWalletAdapter
import com.calretro.my.store.ChargeStore
import com.calretro.my.store.WXPayStore
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_charge_layout.*

import java.util.Locale

class WalletActivity : BaseToolBarActivity(), View.OnClickListener {
    private val chargeStore = ChargeStore.instance
    private val wxpayStore = WXPayStore.instance
    /**
     * Persisted in preferences under "payFinish" with default 0; reset to 0 each time a payment
     * request is handed to WeChat.
     */
    private var payFinishType by DelegatesExt.preference(this, "payFinish", 0)
    /**
     * Empty means no amount is chosen, and getOrder then sends nothing; an item click or the item
     * marked "yes" in loaded data sets it.
     */
    private var chargeMoney = ""

    /**
     * Notes from the latest charge info, forwarded to AboutCashActivity; empty until that data
     * arrives.
     */
    private val aboutArray = ArrayList<ChargeNoteBean>()
    private val adapter: MyWalletAdapter by lazy {
        MyWalletAdapter(this, object : MyWalletAdapter.OnWalletItemClickListener {
            override fun onItemClick(index: Int, money: String) {
                chargeMoney = money
                // The adapter refers to itself inside its own lazy initializer, which works
                // because clicks only happen once the adapter has been created and attached.
                adapter.setSelectedIndex(index)
            }
        })
    }

    private val api by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_layout)
        setTitleString("我的钱包")

        charge_button_view.setOnClickListener(this)
        charge_about_cash.setOnClickListener(this)

        // The app id is registered here so that later sendReq calls go out under it.
        api.registerApp("YOUR_WECHAT_APP_ID")

        my_wallet_recycle_view.layoutManager = GridLayoutManager(this, 2)
        my_wallet_recycle_view.addItemDecoration(GridSpacingItemDecoration(2, getDpDimension(R.dimen.common_margin), true))
        my_wallet_recycle_view.adapter = adapter
        // Stores join the dispatcher once per activity, while event subscription follows onResume
        // and onStop.
        dispatcher.register(chargeStore)
        dispatcher.register(wxpayStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        val type = event.type
        // Event types are matched by exact string, and any type not listed is ignored.
        when (type) {
            "wxpay_action_request_start" -> showProgress()

            "wxpay_action_request_success" -> {
                val data = wxpayStore.data
                val req = PayReq()
                val order = data?.order_arr
                // Without order data no request reaches WeChat, and the progress indicator still
                // closes on the finish event.
                if (order != null) {
                    req.appId = order.appid
                    req.partnerId = order.partnerid
                    req.prepayId = order.prepayid
                    req.packageValue = order.`package`
                    req.nonceStr = order.noncestr
                    req.timeStamp = order.timestamp
                    req.sign = order.sign
                    api.sendReq(req)
                    payFinishType = 0
                }
            }
            "wxpay_action_request_message" -> ToastUtil.toast(event.msg)

            "wxpay_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)

            "wxpay_action_request_finish" -> dismissProgress()

            "charge_info_action_request_start" -> {
                showProgress()
            }

            "charge_info_action_request_finish" -> {
                dismissProgress()
            }
            "charge_info_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "charge_info_action_request_success" -> {
                val data = chargeStore.data?.data
                // A null or empty list leaves balance, grid and notes untouched.
                if (data?.list != null && data.list!!.isNotEmpty()) {
                    charge_balance_view.text = String.format(Locale.CHINA, "%s", data.balance)
                    adapter.setData(data.list!!)
                    //给chargeMoney赋初值
                    data.list!!.forEach {
                        if ("yes" == it.select) {
                            chargeMoney = it.money!!
                        }
                    }
                    aboutArray.clear()
                    aboutArray.addAll(data.note!!)
                }
            }
            "charge_info_order_sn_action_request_success" -> {
                // For this event the message carries the order serial number rather than display
                // text.
                val sn = event.msg
                if (!TextUtils.isEmpty(sn)) {
                    requestMap.put("sn", sn!!)
                    appActionCreator.pay(requestMap)
                    // Removing the key keeps later requests from carrying a stale serial number.
                    requestMap.remove("sn")
                }
            }
            "charge_info_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.charge_button_view -> getOrder()
            R.id.charge_about_cash -> {
                val intent = Intent(this, AboutCashActivity::class.java)
                intent.putParcelableArrayListExtra("note", aboutArray)
                startActivity(intent)
            }
        }
    }

    private fun getOrder() {
        // With no logged-in user the tap does nothing, with no message shown.
        if(AppContext.loginUser != null) {
            if (chargeMoney.isNotEmpty()) {
                requestMap.put("mobile", AppContext.loginUser!!.mobile)
                requestMap.put("money", chargeMoney)
                requestMap.put("class", "押金")
                appActionCreator.getChargeOrder(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("money")
                // All three keys are removed so the next call through requestMap starts without
                // them.
                requestMap.remove("class")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing here and fetching right after makes the balance refresh every time the
        // screen returns, for example after the payment app closes.
        wxpayStore.register(this)
        chargeStore.register(this)
        if(AppContext.loginUser != null) {
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            appActionCreator.getChargeInfo(requestMap)
            requestMap.remove("mobile")
        }
    }

    override fun onStop() {
        super.onStop()
        chargeStore.unregister(this)
        // Events sent while the screen is stopped are not delivered, and the next onResume fetches
        // fresh data instead.
        wxpayStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(chargeStore)
    }
}
