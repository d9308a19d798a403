/*
 * Pairs an AdminScanDistributeBookToPersonalInfo payload with a type string passed to the Action
 * base. The companion constants name the start, message, error, success, finish and verify stages.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminScanDistributeBookToPersonalInfo

/**
 * Any string is accepted as type, so a constant taken from another action class would not be
 * rejected here.
 */
class AdminScanDistributeBookToPersonalAction(override val type: String, val data: AdminScanDistributeBookToPersonalInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "admin_scan_distribute_book_to_personal_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_scan_distribute_book_to_personal_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_scan_distribute_book_to_personal_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_scan_distribute_book_to_personal_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_scan_distribute_book_to_personal_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_scan_distribute_book_to_personal_action_request_verify"
    }

}
