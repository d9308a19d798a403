/*
 * Shows the deposit amounts and rules from the passed-in verification data, lets the user pick an
 * amount, and submits step four of verification either with or without a deposit. Each submission
 * goes through appActionCreator, and the store events that come back drive the next step: a verify
 * success carrying an order sn triggers a pay request, and a pay success turns the returned order
 * fields into a WeChat PayReq sent through the IWXAPI. moneyIndex and moneyArray are filled
 * together in onCreate and read by the deposit button. requestMap is shared across requests, so
 * each handler removes the keys it added.
 */
package com.calretro.my.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.calretro.R
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.VerifyDataBody
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.VerifyMoneyItemView
import com.calretro.extensions.DelegatesExt
import com.calretro.extensions.ToastUtil
import com.calretro.main.ui.MainActivity
import com.calretro.my.store.VerifyStore
import com.calretro.my.store.WXPayStore
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_verify_step_four_layout.*

class VerifyStepFourActivity : BaseToolBarActivity(), View.OnClickListener {
    // Filled from the "data" intent extra in onCreate; if it stays null, both buttons do nothing.
    private var data: VerifyDataBody? = null
    // Index into both moneyArray and the container's children; both are filled in the same order,
    // so one index names the same amount in each.
    private var moneyIndex = 0
    private val verifyStore = VerifyStore.instance
    private val wxPayStore = WXPayStore.instance
    private val moneyArray = ArrayList<String>()
    // Backed by a stored preference under "payFinish" with default 0; set to 1 once a pay request
    // has been sent.
    private var payFinishType: Int by DelegatesExt.preference(this, "payFinish", 0)
    // Created on first use, which is the registerApp call in onCreate.
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, WX_APP_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_step_four_layout)
        setTitleString("缴纳借阅押金")

        api.registerApp(WX_APP_ID)

        /** 获取传入的认证数据 **/
        data = intent.getParcelableExtra<VerifyDataBody>("data")


        /**
         * 设置充值金额
         */
        if (data?.recharge != null && data?.recharge!!.isNotEmpty()) {
            data?.recharge?.let {
                // For recharge entries 100, 200 and 300 with only the second marked "yes",
                // moneyArray becomes [100, 200, 300], moneyIndex becomes 1 and the second view
                // starts selected; if several are marked "yes", the last one wins.
                for (index in 0..it.size-1) {
                    moneyArray.add(it[index].money)
                    val verifyMoneyItemView = VerifyMoneyItemView(this, "￥${it[index].money}", it[index].select == "yes")
                    // keep the index in step with the item shown as selected
                    if (it[index].select == "yes") moneyIndex = index
                    verify_money_container_layout.addView(verifyMoneyItemView)
                }
            }
        }

        // Also runs when no amounts were added, since the range 0..-1 is empty for zero children;
        // every child must be a VerifyMoneyItemView or the cast throws.
        val childCount = verify_money_container_layout.childCount
        for (i in 0..(childCount - 1)) {
            val childView = verify_money_container_layout.getChildAt(i) as VerifyMoneyItemView
            childView.setOnClickListener {
                // A tap sets moneyIndex to the tapped position and marks only that view as
                // selected, clearing all the others.
                moneyIndex = i
                val count = verify_money_container_layout.childCount
                for (j in 0..(count - 1)) {
                    val view = verify_money_container_layout.getChildAt(j) as VerifyMoneyItemView
                    view.setSelectedMoney(i == j)
                }
            }
        }


        data?.note?.let {
            val builder = StringBuffer()
            for (index in 0..it.size-1) {
                builder.append("${index+1}、${it[index].subject}：${it[index].content}")
                builder.append("\n")

            }

            verify_step_four_money_rule_view.text = builder.toString()

        }

        verify_step_four_money_no.setOnClickListener(this)
        verify_step_four_money_yes.setOnClickListener(this)
        // Registered here and unregistered in onDestroy, so wxPayStore receives dispatched actions
        // for the activity's whole life.
        dispatcher.register(wxPayStore)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.verify_step_four_money_no -> {
                data?.let {
                    // Marks the data as declining the deposit before it is serialized, and sends
                    // an empty money value.
                    it.deposit = "no"
                    requestMap.put("openid", "--")
                    requestMap.put("money", "")
                    requestMap.put("step", "4")
                    requestMap.put("data", Gson().toJson(it))
                    appActionCreator.verifyNew(requestMap)
                    // Removes the keys added above so the shared map does not carry them into
                    // later requests.
                    requestMap.remove("money")
                    requestMap.remove("step")
                    requestMap.remove("data")
                    requestMap.remove("openid")
                }
            }
            R.id.verify_step_four_money_yes -> {
                // Returns without a request when no amounts were loaded, because index 0 has no
                // entry then.
                val money = moneyArray.getOrNull(moneyIndex) ?: return
                data?.let {
                    it.deposit = "yes"
                    requestMap.put("openid", "--")
                    requestMap.put("money", money)
                    requestMap.put("step", "4")
                    requestMap.put("data", Gson().toJson(it))
                    appActionCreator.verifyNew(requestMap)
                    requestMap.remove("money")
                    requestMap.remove("step")
                    requestMap.remove("data")
                    requestMap.remove("openid")
                }
            }
        }
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "verify_data_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "verify_data_action_request_start" -> showProgress()
            "verify_step_action_request_success" -> {
                val orderData = verifyStore.verifyData
                orderData?.let {
                    // An order sn in the verify response means payment is needed; without one,
                    // verification is treated as done and MainActivity opens with index 3.
                    if(it.data != null && !TextUtils.isEmpty(it.data.sn)){
                        requestMap.put("sn", it.data.sn)
                        appActionCreator.pay(requestMap)
                        requestMap.remove("sn")
                    }else{
                        val intent = Intent(this, MainActivity::class.java)
                        intent.putExtra("index", 3)
                        startActivity(intent)
                    }
                }
            }
            "wxpay_action_request_start" -> showProgress()
            "wxpay_action_request_success" -> {
                val payData = wxPayStore.data
                val payReq = PayReq()
                // When the response has no order_arr, nothing is sent and payFinishType stays
                // unchanged.
                payData?.order_arr?.let {
                    payReq.appId = it.appid
                    payReq.partnerId = it.partnerid
                    payReq.prepayId = it.prepayid
                    payReq.packageValue = it.`package`
                    payReq.nonceStr = it.noncestr
                    payReq.timeStamp = it.timestamp
                    payReq.sign = it.sign
                    api.sendReq(payReq)
                    payFinishType=1
                }
            }
            "wxpay_action_request_finish" -> dismissProgress()
            "wxpay_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "wxpay_action_request_message" -> ToastUtil.toast(event.msg)
            "verify_data_action_request_message" -> ToastUtil.toast(event.msg)

            "verify_data_action_request_finish" -> dismissProgress()
        }
    }

    override fun onResume() {
        super.onResume()
        // Store events reach onStoreChanged only between onResume and onStop.
        verifyStore.register(this)
        wxPayStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        verifyStore.unregister(this)
        wxPayStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(wxPayStore)
    }

    companion object {
        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
