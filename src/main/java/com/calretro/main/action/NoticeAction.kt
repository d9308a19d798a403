/*
 * Pairs a request-stage type string with a NoticeInfo payload and passes only the type to the
 * Action base class. The companion constants are the type values, and the notice_action_ prefix
 * keeps them distinct from other actions' types.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.NoticeInfo

/**
 * data is held here as a separate field and is not passed to the base constructor.
 */
class NoticeAction(override val type: String, val data: NoticeInfo) : Action<Any>(type) {

    companion object {

        //开始请求
        const val ACTION_REQUEST_START = "notice_action_request_start"

        //请求成功
        const val ACTION_REQUEST_SUCCESS = "notice_action_request_success"

        //请求完成
        const val ACTION_REQUEST_FINISH = "notice_action_request_finish"

        //请求错误
        const val ACTION_REQUEST_ERROR = "notice_action_request_error"

        const val ACTION_REQUEST_VERIFY = "notice_action_request_verify"

        //消息
        const val ACTION_REQUEST_MESSAGE = "notice_action_request_message"
    }
}
