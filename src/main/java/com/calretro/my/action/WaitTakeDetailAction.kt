/*
 * Carries an UnTakeDetail payload under one of the companion type strings. The strings use an
 * untake_detail prefix rather than the class name, which keeps them distinct from the
 * WaitTakeBookAction types.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.UnTakeDetail

/**
 * Every dispatch needs a non-null UnTakeDetail, whatever its type.
 */
class WaitTakeDetailAction(override val type: String, val data: UnTakeDetail) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "untake_detail_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "untake_detail_action_request_success"

        /**
         * 单独的错误处理
         */
        const val ACTION_REQUEST_VERIFY = "untake_detail_action_request_verify"

        /**
         * 主要是提示一些信息
         */
        const val ACTION_REQUEST_MESSAGE = "untake_detail_action_request_message"

        const val ACTION_REQUEST_ERROR = "untake_detail_action_request_error"

        const val ACTION_REQUEST_FINISH = "untake_detail_action_request_finish"
    }

}
