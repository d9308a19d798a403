/*
 * Wraps a BorrowBookOrder as the payload of a flux Action whose type is one of the companion
 * strings. The type marks the start, success, separately handled errors, messages, general errors
 * or finish of a step-verification request.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BorrowBookOrder

/**
 * A BorrowBookOrder must be passed even when the type only signals a stage.
 */
class VerifyStepAction(override val type: String, val data: BorrowBookOrder) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "verify_step_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "verify_step_action_request_success"

        /**
         * 单独处理错误信息展示
         */
        const val ACTION_REQUEST_VERIFY = "verify_step_action_request_verify"

        /**
         * 主要是提示一些信息
         */
        const val ACTION_REQUEST_MESSAGE = "verify_step_action_request_message"

        const val ACTION_REQUEST_ERROR = "verify_step_action_request_error"

        const val ACTION_REQUEST_FINISH = "verify_step_action_request_finish"
    }
}
