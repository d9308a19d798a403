/*
 * Pairs a type string with a non-null AdminScanDistributeBookToStudentInfo payload, so this
 * teacher-side action uses the admin response type as its data.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminScanDistributeBookToStudentInfo

/**
 * 扫描二维码, 分配图书
 */
class TeacherScanDistributeBookToStudentAction(override val type: String, val data: AdminScanDistributeBookToStudentInfo) : Action<Any>(type)
{

    companion object
    {
        // All six values carry the teacher_scan_distribute_book_to_student_action_request_ prefix,
        // which keeps them apart from every other type string shown here.
        const val ACTION_REQUEST_START = "teacher_scan_distribute_book_to_student_action_request_start"
        const val ACTION_REQUEST_FINISH = "teacher_scan_distribute_book_to_student_action_request_finish"

        const val ACTION_REQUEST_SUCCESS = "teacher_scan_distribute_book_to_student_action_request_success"
        const val ACTION_REQUEST_ERROR = "teacher_scan_distribute_book_to_student_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "teacher_scan_distribute_book_to_student_action_request_message"
        const val ACTION_REQUEST_VERIFY = "teacher_scan_distribute_book_to_student_action_request_verify"
    }
}
