/*
 * Pairs an AdminScanDistributeBookInfo payload with a type string that is forwarded to the Action
 * base. The companion constants name the stages one request can report.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminScanDistributeBookInfo

class AdminScanDistributeBookAction (override val type: String, val data: AdminScanDistributeBookInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "admin_scan_distribute_book_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_scan_distribute_book_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_scan_distribute_book_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_scan_distribute_book_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_scan_distribute_book_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_scan_distribute_book_action_request_verify"
        /**
         * Unlike the six stage strings above, this value carries an extra scan_page segment. A
         * comparison against ACTION_REQUEST_SUCCESS therefore does not match it, and the reverse
         * holds too.
         */
        const val ACTION_REQUEST_DISTRIBUTE_BOOK_SUCCESS = "admin_scan_distribute_book_scan_page_action_request_success"
    }

}
