/*
 * Pairs an AdminScanReturnBookInfo payload with a type string passed to the Action base, using six
 * stage constants.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminScanReturnBookInfo

class AdminScanReturnedBookAction (override val type: String, val data: AdminScanReturnBookInfo) : Action<Any>(type) {
    companion object {
        /**
         * These values contain returned_book. That sets them apart from the return_book strings of
         * AdminScanUnreturnBookAction, even though both classes carry the same payload type.
         */
        const val ACTION_REQUEST_START = "admin_scan_returned_book_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_scan_returned_book_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_scan_returned_book_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_scan_returned_book_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_scan_returned_book_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_scan_returned_book_action_request_verify"
    }
}
