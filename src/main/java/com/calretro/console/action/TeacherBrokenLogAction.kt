/*
 * Pairs one of the type strings below with a non-null TeacherBrokenLogInfo payload, so every
 * action of this kind, even a start or error one, must carry a data object.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.TeacherBrokenLogInfo

/**
 * 破损记录 Action。
 */
class TeacherBrokenLogAction(override val type: String, val data: TeacherBrokenLogInfo) : Action<Any>(type)
{

    companion object
    {
        // Each value is unique within this object, so a receiver can compare type against these
        // constants to tell the cases apart.
        const val ACTION_REQUEST_START = "teacher_broken_log_action_request_start"
        const val ACTION_REQUEST_FINISH = "teacher_broken_log_action_request_finish"

        const val ACTION_REQUEST_SUCCESS = "teacher_broken_log_action_request_success"
        const val ACTION_REQUEST_ERROR = "teacher_broken_log_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "teacher_broken_log_action_request_message"
        const val ACTION_REQUEST_VERIFY = "teacher_broken_log_action_request_verify"
    }
}
