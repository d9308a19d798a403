/*
 * Carries BookTeacherRecommendInfo as a flux Action whose type is one of the companion's
 * teacher_recommend strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BookTeacherRecommendInfo

/**
 * Because data is non-null, callers must supply a BookTeacherRecommendInfo for every type,
 * including START and FINISH.
 */
class BookTeacherRecommendAction(override val type: String, val data: BookTeacherRecommendInfo) : Action<Any>(type)  {

    companion object {
        /**
         * The prefix is teacher_recommend_action_, with no book_ part, even though the class name
         * has one.
         */
        const val ACTION_REQUEST_VERIFY="teacher_recommend_action_request_verify"
        const val ACTION_REQUEST_START="teacher_recommend_action_request_start"
        const val ACTION_REQUEST_SUCCESS="teacher_recommend_action_request_success"
        const val ACTION_REQUEST_ERROR="teacher_recommend_action_request_error"
        const val ACTION_REQUEST_FINISH="teacher_recommend_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="teacher_recommend_action_request_message"
    }


}
