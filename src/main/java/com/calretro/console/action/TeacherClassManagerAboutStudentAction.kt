/*
 * Pairs a type string with a non-null ClassManagerAboutStudentInfo payload; besides the plain
 * success type it defines separate add and delete success types, so a receiver may need to handle
 * three success cases.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.ClassManagerAboutStudentInfo

/**
 * 学生管理 Action。
 */
class TeacherClassManagerAboutStudentAction(override val type: String, val data: ClassManagerAboutStudentInfo) : Action<Any>(type)
{

    companion object
    {
        const val ACTION_REQUEST_START = "teacher_class_manager_about_student_action_request_start"
        const val ACTION_REQUEST_FINISH = "teacher_class_manager_about_student_action_request_finish"

        const val ACTION_REQUEST_SUCCESS = "teacher_class_manager_about_student_action_request_success"
        // The add and delete values put add or delete right after teacher_class_manager_, so they
        // do not start with the prefix the other four values share; match them by the constants,
        // not by prefix.
        const val ACTION_REQUEST_ADD_SUCCESS = "teacher_class_manager_add_about_student_action_request_success"
        const val ACTION_REQUEST_DELETE_SUCCESS = "teacher_class_manager_delete_about_student_action_request_success"
        const val ACTION_REQUEST_ERROR = "teacher_class_manager_about_student_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "teacher_class_manager_about_student_action_request_message"
        const val ACTION_REQUEST_VERIFY = "teacher_class_manager_about_student_action_request_verify"
    }
}
