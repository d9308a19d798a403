/*
 * Declares the flux action for the apply-back-money result request. Unlike its siblings, it
 * carries only the type string and no payload, so receivers learn what happened from type alone,
 * which is one of the six companion constants.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action

class ApplyBackMoneyResultAction(override val type: String) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "apply_back_money_result_action_request_start"
        const val ACTION_REQUEST_FINISH = "apply_back_money_result_action_request_finish"
        const val ACTION_REQUEST_ERROR = "apply_back_money_result_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "apply_back_money_result_action_request_message"
        const val ACTION_REQUEST_VERIFY = "apply_back_money_result_action_request_verify"
        const val ACTION_REQUEST_SUCCESS = "apply_back_money_result_action_request_success"

    }
}
