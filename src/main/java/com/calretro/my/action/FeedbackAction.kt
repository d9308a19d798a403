/*
 * Declares the flux action for the feedback request, which pairs a type string with a plain
 * BaseResponse payload. The companion holds the six stage types: start, finish, error, message,
 * success and verify.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BaseResponse

class FeedbackAction(override val type: String, val data: BaseResponse) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "feedback_action_request_start"
        const val ACTION_REQUEST_FINISH = "feedback_action_request_finish"
        const val ACTION_REQUEST_ERROR = "feedback_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "feedback_action_request_message"
        const val ACTION_REQUEST_SUCCESS = "feedback_action_request_success"
        const val ACTION_REQUEST_VERIFY = "feedback_action_request_verify"
    }
}
