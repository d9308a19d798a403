/*
 * Carries a QuestionInfo payload tagged with one of the companion type strings, so whoever
 * receives the flux Action can tell which stage of a question request it reports.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.QuestionInfo

/**
 * The type is handed to the Action base constructor. The payload is non-null, so even start, error
 * and finish dispatches must supply a QuestionInfo.
 */
class QuestionAction(override val type: String, val data: QuestionInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "question_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "question_action_request_success"

        /**
         * 单独的错误处理
         */
        const val ACTION_REQUEST_VERIFY = "question_action_request_verify"

        /**
         * 主要是提示一些信息
         */
        const val ACTION_REQUEST_MESSAGE = "question_action_request_message"

        const val ACTION_REQUEST_ERROR = "question_action_request_error"

        const val ACTION_REQUEST_FINISH = "question_action_request_finish"
    }
}
