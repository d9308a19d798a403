/*
 * Declares the flux action for the apply-back-money request, which pairs a type string with an
 * ApplyBackMoneyInfo payload. The companion constants name the six request stages (start, finish,
 * error, message, verify, success). They add two more outcomes: an application still in progress
 * and a successful submit.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.ApplyBackMoneyInfo

class ApplyBackMoneyAction(override val type: String, val data: ApplyBackMoneyInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "apply_back_money_action_request_start"
        const val ACTION_REQUEST_FINISH = "apply_back_money_action_request_finish"
        const val ACTION_REQUEST_ERROR = "apply_back_money_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "apply_back_money_action_request_message"
        const val ACTION_REQUEST_VERIFY = "apply_back_money_action_request_verify"
        const val ACTION_REQUEST_SUCCESS = "apply_back_money_action_request_success"
        const val ACTION_REQUEST_APPLYING = "applying_back_money_action_request"
        const val ACTION_REQUEST_APPLY_BACK_MONEY_SUCCESS = "apply_back_money_submit_action_request_success"


    }
}
