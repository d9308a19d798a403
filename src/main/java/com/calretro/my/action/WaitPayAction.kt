/*
 * Tags a WaitPayInfo payload with one of the companion type strings, so a single Action subclass
 * reports each stage of a wait-pay request.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.WaitPayInfo

/**
 * Because data is non-null, start, error or finish dispatches still need a WaitPayInfo.
 */
class WaitPayAction(override val type: String, val data: WaitPayInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "wait_pay_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "wait_pay_action_request_success"

        /**
         * 单独的错误处理
         */
        const val ACTION_REQUEST_VERIFY = "wait_pay_action_request_verify"

        /**
         * 主要是提示一些信息
         */
        const val ACTION_REQUEST_MESSAGE = "wait_pay_action_request_message"

        const val ACTION_REQUEST_ERROR = "wait_pay_action_request_error"

        const val ACTION_REQUEST_FINISH = "wait_pay_action_request_finish"
    }
}
