/*
 * Declares the flux action for the borrow-log request, which pairs a type string with a
 * BorrowLogInfo payload. The companion constants are the six type values for start, finish, error,
 * message, verify and success.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BorrowLogInfo

class BorrowLogAction(override val type: String, val data: BorrowLogInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "borrow_log_action_request_start"
        const val ACTION_REQUEST_FINISH = "borrow_log_action_request_finish"
        const val ACTION_REQUEST_ERROR = "borrow_log_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "borrow_log_action_request_message"
        const val ACTION_REQUEST_VERIFY = "borrow_log_action_request_verify"
        const val ACTION_REQUEST_SUCCESS = "borrow_log_action_request_success"

    }
}
