/*
 * Carries a PayInfo payload through the flux Action base, tagged with a companion type string
 * naming the stage or outcome of a pay request.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.PayInfo

/**
 * type goes to the base constructor, and data is non-null for every type.
 */
class WXPayAction(override val type: String, val data: PayInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "wxpay_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "wxpay_action_request_success"

        /**
         * 单独的错误处理
         */
        const val ACTION_REQUEST_VERIFY = "wxpay_action_request_verify"

        /**
         * 主要是提示一些信息
         */
        const val ACTION_REQUEST_MESSAGE = "wxpay_action_request_message"

        const val ACTION_REQUEST_ERROR = "wxpay_action_request_error"

        const val ACTION_REQUEST_FINISH = "wxpay_action_request_finish"
    }
}
