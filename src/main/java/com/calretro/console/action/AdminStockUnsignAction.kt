/*
 * Pairs an AdminStockUnsignInfo payload with a type string that is forwarded to the Action base.
 * The companion constants hold the six usual stage names and two further success types.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminStockUnsignInfo

class AdminStockUnsignAction(override val type: String, val data: AdminStockUnsignInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "admin_stock_unsign_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_stock_unsign_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_stock_unsign_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_stock_unsign_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_stock_unsign_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_stock_unsign_action_request_verify"
        /**
         * The two extra success strings add a do or a delay segment after unsign. Together with
         * ACTION_REQUEST_SUCCESS, that gives three distinct success types that all share the
         * AdminStockUnsignInfo payload.
         */
        const val ACTION_REQUEST_SIGN_DO_SUCCESS = "admin_stock_unsign_do_action_request_success"
        const val ACTION_REQUEST_SIGN_DELAY_SUCCESS = "admin_stock_unsign_delay_action_request_success"
    }

}
