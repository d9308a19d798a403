/*
 * Pairs a type string with a non-null TeacherRecommendInfo payload; beyond the start, finish,
 * success, error, message and verify types it adds a cancel success type.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.TeacherRecommendInfo

/**
 * 教师推荐书籍 Action。
 */
class TeacherRecommendBookAction(override val type: String, val data: TeacherRecommendInfo) : Action<Any>(type)
{

    companion object
    {
        const val ACTION_REQUEST_START = "teacher_recommend_book_action_request_start"
        const val ACTION_REQUEST_FINISH = "teacher_recommend_book_action_request_finish"

        const val ACTION_REQUEST_SUCCESS = "teacher_recommend_book_action_request_success"
        // This value begins with teacher_cancel_ rather than the teacher_recommend_book_action_
        // prefix of its neighbours, so a prefix check would miss it.
        const val ACTION_REQUEST_CANCEL_SUCCESS = "teacher_cancel_recommend_book_action_request_success"
        const val ACTION_REQUEST_ERROR = "teacher_recommend_book_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "teacher_recommend_book_action_request_message"
        const val ACTION_REQUEST_VERIFY = "teacher_recommend_book_action_request_verify"
    }
}
