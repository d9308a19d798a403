/*
 * Pairs one of the six type strings below with a non-null TeacherDistributeBookInfo payload, so a
 * caller must supply a data object even when the type only marks a start or finish.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.TeacherDistributeBookInfo

/**
 * 分发书籍 Action。
 */
class TeacherDistributeBookAction(override val type: String, val data: TeacherDistributeBookInfo) : Action<Any>(type)
{

    companion object
    {
        // The values are distinct from each other, so receivers can match on type exactly.
        const val ACTION_REQUEST_START = "teacher_distribute_book_action_request_start"
        const val ACTION_REQUEST_FINISH = "teacher_distribute_book_action_request_finish"

        const val ACTION_REQUEST_SUCCESS = "teacher_distribute_book_action_request_success"
        const val ACTION_REQUEST_ERROR = "teacher_distribute_book_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "teacher_distribute_book_action_request_message"
        const val ACTION_REQUEST_VERIFY = "teacher_distribute_book_action_request_verify"
    }
}
