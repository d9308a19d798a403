/*
 * Shows a pending refund application and lets the user cancel it. The cancel tap sends the user's
 * mobile through appActionCreator. ApplyBackMoneyResultStore, registered with the dispatcher from
 * onCreate to onDestroy, replies with StoreChangedEvent types that toggle progress, show toasts,
 * or close the screen once the cancellation succeeds. The activity listens to the store from
 * onResume until onStop.
 */
package com.calretro.my.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.ApplyBackMoneyResultStore
import com.squareup.otto.Subscribe

class ApplyBackMoneyResultActivity : BaseToolBarActivity(), View.OnClickListener {

    private val store = ApplyBackMoneyResultStore.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_back_money_result_layout)
        setTitleString("退款申请")
        findViewById<TextView>(R.id.apply_back_money_result_cancel).setOnClickListener(this)
        dispatcher.register(store)
    }


    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Any type not listed is ignored.
        when (event.type) {
            "apply_back_money_result_action_request_start" -> {
                showProgress()
            }

            "apply_back_money_result_action_request_finish" -> {
                dismissProgress()
            }

            "apply_back_money_result_action_request_success" -> {
                //取消退款成功
                finish()
            }

            "apply_back_money_result_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "apply_back_money_result_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.apply_back_money_result_cancel -> {
                //取消申请
                cancelApply()
            }
        }
    }

    private fun cancelApply() {
        AppContext.loginUser?.let {
            // The key is removed after the call so it does not stay in the reused requestMap.
            requestMap.put("mobile", it.mobile)
            appActionCreator.cancelApplyBackMoney(requestMap)
            requestMap.remove("mobile")
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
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
