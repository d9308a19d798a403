/*
 * Pairs a type string from the companion object with a non-null ClassManagerAboutRegisterInfo
 * payload; type overrides the base member and is also passed to the Action constructor.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.ClassManagerAboutRegisterInfo

/**
 * 注册计划+班级管理 Action。
 */
class TeacherClassManagerAboutRegisterAction(override val type: String, val data: ClassManagerAboutRegisterInfo) : Action<Any>(type)
{

    companion object
    {
        // All six values share the prefix teacher_class_manager_about_register_action_request_,
        // which keeps them distinct from the type strings of the other action classes here.
        const val ACTION_REQUEST_START = "teacher_class_manager_about_register_action_request_start"
        const val ACTION_REQUEST_FINISH = "teacher_class_manager_about_register_action_request_finish"

        const val ACTION_REQUEST_SUCCESS = "teacher_class_manager_about_register_action_request_success"
        const val ACTION_REQUEST_ERROR = "teacher_class_manager_about_register_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "teacher_class_manager_about_register_action_request_message"
        const val ACTION_REQUEST_VERIFY = "teacher_class_manager_about_register_action_request_verify"
    }
}
