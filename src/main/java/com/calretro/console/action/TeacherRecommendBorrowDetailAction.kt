/*
 * Pairs a type string with a non-null TeacherRecommendBorrowDetailInfo payload; type overrides the
 * base member and is handed to the Action constructor unchanged.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.TeacherRecommendBorrowDetailInfo

class TeacherRecommendBorrowDetailAction(override val type: String, val data: TeacherRecommendBorrowDetailInfo) : Action<Any>(type)
{

    companion object
    {
        // Six distinct values, all prefixed teacher_recommend_borrow_detail_action_request_, one
        // for each case a receiver may branch on.
        const val ACTION_REQUEST_START = "teacher_recommend_borrow_detail_action_request_start"
        const val ACTION_REQUEST_FINISH = "teacher_recommend_borrow_detail_action_request_finish"

        const val ACTION_REQUEST_SUCCESS = "teacher_recommend_borrow_detail_action_request_success"
        const val ACTION_REQUEST_ERROR = "teacher_recommend_borrow_detail_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "teacher_recommend_borrow_detail_action_request_message"
        const val ACTION_REQUEST_VERIFY = "teacher_recommend_borrow_detail_action_request_verify"
    }
}
