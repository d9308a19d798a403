/*
 * Base flux action, identified by its type string, with a message that stays empty unless the
 * two-argument constructor supplies one. The companion constants are shared type values for the
 * stages of a request (start, success, error, finish) plus message and verify.
 */
package com.calretro.app.flux

open class Action<T>(open val type: String) {
    var message = ""
    constructor(type: String, msg: String) : this(type) {
        message = msg
    }

    companion object {
        /**
         * 请求开始
         */
        const val ACTION_REQUEST_START = "action_request_start"
        /**
         * 请求成功
         */
        const val ACTION_REQUEST_SUCCESS = "action_request_success"
        /**
         * 请求失败
         */
        const val ACTION_REQUEST_ERROR = "action_request_error"
        /**
         * 请求完成（成功或者失败，决定于请求结果，）
         */
        const val ACTION_REQUEST_FINISH = "action_request_finish"

        /**
         * 发送消息(炫耀、验证通过)
         */
        const val ACTION_REQUEST_MESSAGE = "action_request_message"

        /**
         * 验证信息
         */
        const val ACTION_REQUEST_VERIFY = "action_request_verify"
    }
}
