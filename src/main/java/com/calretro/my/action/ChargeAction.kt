/*
 * Declares the flux action for the charge-info request, which pairs a type string with a
 * ChargeInfoBean payload. Besides the six request-stage types, the companion adds a separate
 * success type, ACTION_REQUEST_ORDER_SN_SUCCESS, with its own type value.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.ChargeInfoBean

class ChargeAction(override val type: String, val data: ChargeInfoBean) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "charge_info_action_request_start"
        const val ACTION_REQUEST_FINISH = "charge_info_action_request_finish"
        const val ACTION_REQUEST_MESSAGE = "charge_info_action_request_message"
        const val ACTION_REQUEST_SUCCESS = "charge_info_action_request_success"
        const val ACTION_REQUEST_VERIFY = "charge_info_action_request_verify"
        const val ACTION_REQUEST_ERROR = "charge_info_action_request_error"
        const val ACTION_REQUEST_ORDER_SN_SUCCESS = "charge_info_order_sn_action_request_success"
    }
}
