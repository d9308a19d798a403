/*
 * Action for the broken-book list request, pairing a type string with an AdminBookBrokenListInfo
 * payload.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminBookBrokenListInfo

class AdminBookBrokenListAction(override val type: String, val data: AdminBookBrokenListInfo) : Action<Any>(type) {

    /**
     * Six stage names share one prefix. Each value is distinct, so a receiver can match a type
     * string to exactly one of them.
     */
    companion object {
        const val ACTION_REQUEST_START       = "admin_book_broken_list_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_book_broken_list_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_book_broken_list_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_book_broken_list_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_book_broken_list_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_book_broken_list_action_request_verify"
    }


}
