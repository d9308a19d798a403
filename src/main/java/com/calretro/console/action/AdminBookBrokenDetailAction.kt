/*
 * Wraps an AdminBookBrokenDetailInfo result in an action whose type names a stage of the detail
 * request.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminBookBrokenDetailInfo

/**
 * The data is non-nullable, so every action built here needs a detail payload, even one typed
 * start or error. The type is not checked against the constants below.
 */
class AdminBookBrokenDetailAction(override val type: String, val data: AdminBookBrokenDetailInfo) : Action<Any>(type) {

    companion object {
        const val ACTION_REQUEST_START       = "admin_book_broken_detail_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_book_broken_detail_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_book_broken_detail_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_book_broken_detail_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_book_broken_detail_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_book_broken_detail_action_request_verify"
    }


}
