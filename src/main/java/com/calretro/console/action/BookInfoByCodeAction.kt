/*
 * Pairs a BookInfoByCodeInfo payload with a type string passed to the Action base. The companion
 * constants hold six stage names and two extra success types.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BookInfoByCodeInfo

class BookInfoByCodeAction (override val type: String, val data: BookInfoByCodeInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "book_info_by_code_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "book_info_by_code_action_request_message"
        const val ACTION_REQUEST_ERROR = "book_info_by_code_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "book_info_by_code_action_request_success"
        const val ACTION_REQUEST_FINISH = "book_info_by_code_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "book_info_by_code_action_request_verify"
        /**
         * These two values break the shared prefix: they start with admin_ and omit
         * book_info_by_code and _action_request. The second also differs from
         * AdminScanUnreturnBookAction's admin_scan_return_book_action_request_success, so the two
         * never match each other.
         */
        const val ACTION_REQUEST_ADD_BREAK_BOOK_SUCCESS = "admin_add_break_book_success"
        const val ACTION_REQUEST_SCAN_RETURN_BOOK_SUCCESS = "admin_scan_return_book_success"
    }

}
