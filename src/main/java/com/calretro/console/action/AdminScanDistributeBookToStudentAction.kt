/*
 * Pairs an AdminScanDistributeBookToStudentInfo payload with a type string that is forwarded to
 * the Action base. The companion constants give the six stage names for this request.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminScanDistributeBookToStudentInfo

/**
 * The data parameter is non-null, so even the start or finish stage must supply an
 * AdminScanDistributeBookToStudentInfo instance.
 */
class AdminScanDistributeBookToStudentAction(override val type: String, val data: AdminScanDistributeBookToStudentInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "admin_scan_distribute_book_to_student_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_scan_distribute_book_to_student_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_scan_distribute_book_to_student_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_scan_distribute_book_to_student_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_scan_distribute_book_to_student_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_scan_distribute_book_to_student_action_request_verify"
    }

}
