/*
 * Tags an UntakeInfo payload with a companion type string, so one Action subclass reports each
 * stage of a wait-take-book request.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.UntakeInfo

/**
 * data is non-null, so even start and finish dispatches need an UntakeInfo.
 */
class WaitTakeBookAction(override val type: String, val data: UntakeInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "wait_take_book_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "wait_take_book_action_request_success"

        /**
         * 单独的错误处理
         */
        const val ACTION_REQUEST_VERIFY = "wait_take_book_action_request_verify"

        /**
         * 主要是提示一些信息
         */
        const val ACTION_REQUEST_MESSAGE = "wait_take_book_action_request_message"

        const val ACTION_REQUEST_ERROR = "wait_take_book_action_request_error"

        const val ACTION_REQUEST_FINISH = "wait_take_book_action_request_finish"
    }

}
