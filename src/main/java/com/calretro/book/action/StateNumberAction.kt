/*
 * Flux action that carries a `StateNumber` payload for a state change, tagged with one of the
 * companion's type strings. It goes through the `Dispatcher`, and receivers branch on `type`.
 */
package com.calretro.book.action

import com.calretro.app.flux.Action
import com.calretro.app.response.StateNumber

/**
 *  防范和喜欢状态变更网络请求
 */
class StateNumberAction(override val type: String, val data: StateNumber) : Action<Any>(type) {


    /**
     * The `state_number_action` prefix keeps these values apart from `CommentGoodChangeAction`,
     * which uses the same payload type.
     */
    companion object {

        /**
         * 对操作的校验
         */
        const val ACTION_REQUEST_VERIFY = "state_number_action_request_verify"

        /**
         * 开始请求列表
         */
        const val ACTION_REQUEST_START = "state_number_action_request_start"

        /**
         * 请求列表完成
         */
        const val ACTION_REQUEST_FINISH = "state_number_action_request_finish"

        /**
         * 请求列表消息
         */
        const val ACTION_REQUEST_MESSAGE = "state_number_action_request_message"

        /**
         * 请求失败
         */
        const val ACTION_REQUEST_ERROR = "state_number_action_request_error"

        /**
         * 请求成功
         */
        const val ACTION_REQUEST_SUCCESS = "state_number_action_request_success"
    }

}
