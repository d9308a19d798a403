/*
 * Pairs an AdminScanDistributeBookToTeacherInfo payload with a type string that is forwarded to
 * the Action base. The companion constants give the six stage names.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminScanDistributeBookToTeacherInfo

class AdminScanDistributeBookToTeacherAction(override val type: String, val data: AdminScanDistributeBookToTeacherInfo) : Action<Any>(type) {
    /**
     * Each value embeds to_teacher, which keeps these types apart from the personal and student
     * variants that share the same stage suffixes.
     */
    companion object {
        const val ACTION_REQUEST_START = "admin_scan_distribute_book_to_teacher_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_scan_distribute_book_to_teacher_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_scan_distribute_book_to_teacher_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_scan_distribute_book_to_teacher_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_scan_distribute_book_to_teacher_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_scan_distribute_book_to_teacher_action_request_verify"
    }

}
