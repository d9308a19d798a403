/*
 * Action for the broken-book reason request. It holds the AdminBookBrokenReasonInfo payload and
 * passes its type on to the Action base constructor.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminBookBrokenReasonInfo

/**
 * The type overrides the base property and is also forwarded to Action, so both see the same
 * string. The payload is required at construction.
 */
class AdminBookBrokenReasonAction(override val type: String, val data: AdminBookBrokenReasonInfo) : Action<Any>(type) {

    companion object {
        const val ACTION_REQUEST_START       = "admin_book_broken_reason_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_book_broken_reason_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_book_broken_reason_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_book_broken_reason_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_book_broken_reason_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_book_broken_reason_action_request_verify"
    }


}
