/*
 * Pairs an AdminScanReturnBookInfo payload with a type string forwarded to the Action base. The
 * companion constants give the six stage names.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminScanReturnBookInfo

class AdminScanUnreturnBookAction(override val type: String, val data: AdminScanReturnBookInfo) : Action<Any>(type) {
    companion object {
        /**
         * The strings read admin_scan_return_book rather than echoing the class name. A handler
         * must therefore compare against these constants, not against a name derived from the
         * class.
         */
        const val ACTION_REQUEST_START = "admin_scan_return_book_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_scan_return_book_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_scan_return_book_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_scan_return_book_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_scan_return_book_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_scan_return_book_action_request_verify"
    }

}
