/*
 * Pairs an AdminSearchBookInfo payload with a type string passed to the Action base. The six
 * companion constants name the stages of one search request.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminSearchBookInfo

/**
 * The data parameter is non-null, so every stage, start and finish included, must supply an
 * AdminSearchBookInfo.
 */
class AdminSearchBookAction(override val type: String, val data: AdminSearchBookInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "admin_search_book_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_search_book_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_search_book_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_search_book_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_search_book_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_search_book_action_request_verify"
    }

}
