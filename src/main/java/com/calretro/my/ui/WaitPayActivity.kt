/*
 * Shows the signed-in user's unpaid orders in a pull-to-refresh list and starts a WeChat payment
 * for the order the user picks. Requests go out through appActionCreator, with keys added to the
 * shared requestMap only for the length of one call. The two stores are registered with the
 * dispatcher in onCreate and removed in onDestroy, while this activity listens to them only
 * between onResume and onStop. onStoreChanged picks a branch by event type: start and finish drive
 * the progress dialog and refresh spinner, the list result fills the adapter or the empty view,
 * and a payment result becomes a PayReq sent to WeChat.
 */
package com.calretro.my.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.extensions.DelegatesExt
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.my.adapter.WaitPayAdapter
import com.calretro.my.store.WXPayStore
import com.calretro.my.store.WaitPayStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.*

class WaitPayActivity : BaseToolBarActivity(), OnRefreshListener {
    private val waitPayStore = WaitPayStore.instance
    private val wxPayStore = WXPayStore.instance
    // Kept in preferences under "payFinish" with default 0, so it outlives this activity; this
    // class only writes it, setting 0 after each payment request is handed to WeChat.
    private var payFinishType by DelegatesExt.preference(this, "payFinish", 0)
    // Lazy, so the API object is first created by the registerApp call in onCreate.
    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER") }
    private val adapter: WaitPayAdapter by lazy {
        WaitPayAdapter(this, object : WaitPayAdapter.OnWaitPayButtonClickListener {
            override fun onPayClick(sn: String) {
                // An empty order number is ignored and no payment request is made.
                if (!TextUtils.isEmpty(sn)) {
                    requestMap.put("sn", sn)
                    appActionCreator.pay(requestMap)
                    // Removing the key right after the call keeps later requests that share
                    // requestMap from carrying this order number.
                    requestMap.remove("sn")
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("待支付")
        simple_smart_refresh_layout.setEnableRefresh(true)
        simple_smart_refresh_layout.setEnableLoadMore(false)
        simple_smart_refresh_layout.setOnRefreshListener(this)
        simple_smart_recycle_view.layoutManager = LinearLayoutManager(this@WaitPayActivity)
        simple_smart_recycle_view.addItemDecoration(VerticalShadowItemDecoration(getDpDimension(R.dimen.margin_10dp), getDpDimension(R.dimen.recycle_view_shadow_top_margin)))
        simple_smart_recycle_view.adapter = adapter
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        // Lets the stores receive dispatched actions; this stays in effect until onDestroy, even
        // while the activity is stopped.
        dispatcher.register(waitPayStore)
        dispatcher.register(wxPayStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Both stores share the message, start, error and finish branches; only their success
        // events are handled apart.
        when (event.type) {
            "wait_pay_action_request_message", "wxpay_action_request_message" -> ToastUtil.toast(event.msg)
            "wait_pay_action_request_start", "wxpay_action_request_start" -> showProgress()
            "wait_pay_action_request_error", "wxpay_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "wait_pay_action_request_finish", "wxpay_action_request_finish" -> {
                dismissProgress()
                // Stops the spinner started by autoRefresh in onResume.
                simple_smart_refresh_layout.finishRefresh()
            }
            "wait_pay_action_request_success" -> {
                val data = waitPayStore.data?.data
                // A null result leaves the list as it was; an empty list clears the adapter and
                // shows the hint instead.
                if (data != null) {
                    if (data.isEmpty()) {
                        simple_empty_layout.visibility = View.VISIBLE
                        empty_data_hint.text = "没有待支付订单噢~"
                        adapter.setData(emptyList())
                    } else {
                        simple_empty_layout.visibility = View.GONE
                        adapter.setData(data)
                    }
                }
            }
            //拿到支付订单后调起微信支付
            "wxpay_action_request_success" -> {
                val data = wxPayStore.data
                val req = PayReq()
                // Without order_arr no PayReq is sent and payFinishType is left unchanged.
                if (data != null && data.order_arr!=null) {
                    req.appId = data.order_arr!!.appid
                    req.partnerId = data.order_arr!!.partnerid
                    req.prepayId = data.order_arr!!.prepayid
                    req.packageValue = data.order_arr!!.`package`
                    req.nonceStr = data.order_arr!!.noncestr
                    req.timeStamp = data.order_arr!!.timestamp
                    req.sign = data.order_arr!!.sign
                    api.sendReq(req)
                    payFinishType = 0
                }
            }

        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun loadData() {
        // Without a logged-in user no request is made.
        if (AppContext.loginUser != null){
            simple_empty_layout.visibility = View.GONE
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            appActionCreator.getWaitPayInfo(requestMap)
            requestMap.remove("mobile")

        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing here and unsubscribing in onStop means store events are only handled while
        // the activity is visible.
        waitPayStore.register(this)
        wxPayStore.register(this)
        // Calls onRefresh and so loadData, so the list reloads each time the activity returns to
        // the foreground, for example after the WeChat payment screen closes.
        simple_smart_refresh_layout.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        waitPayStore.unregister(this)
        wxPayStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(waitPayStore)
        dispatcher.unRegister(wxPayStore)
    }

}
