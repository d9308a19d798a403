/*
 * Pairs an AdminStockNowInfo payload with a type string forwarded to the Action base. The
 * companion constants hold six stage names plus one extra success type.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminStockNowInfo

class AdminStockNowAction(override val type: String, val data: AdminStockNowInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "admin_stock_now_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_stock_now_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_stock_now_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_stock_now_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_stock_now_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_stock_now_action_request_verify"
        /**
         * The put_location segment keeps this success value distinct from ACTION_REQUEST_SUCCESS,
         * so the two outcomes can be told apart while sharing the AdminStockNowInfo payload.
         */
        const val ACTION_REQUEST_PUT_LOCATION_SUCCESS = "admin_stock_now_put_location_action_request_success"
    }

}
