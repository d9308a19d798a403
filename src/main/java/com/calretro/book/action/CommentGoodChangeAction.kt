/*
 * Flux action that carries a `StateNumber` payload for a like-state change. It goes through the
 * `Dispatcher`, and receivers branch on `type`.
 */
package com.calretro.book.action

import com.calretro.app.flux.Action
import com.calretro.app.response.StateNumber

/**
 * 点赞请求
 */
class CommentGoodChangeAction(override val type: String, val data: StateNumber) : Action<Any>(type) {


    /**
     * `StateNumberAction` uses the same payload type, so receivers tell the two apart by class or
     * by these prefixed type strings.
     */
    companion object {

        /**
         * 对操作的校验
         */
        const val ACTION_REQUEST_VERIFY = "comment_good_change_action_request_verify"

        /**
         * 开始请求列表
         */
        const val ACTION_REQUEST_START = "comment_good_change_action_request_start"

        /**
         * 请求列表完成
         */
        const val ACTION_REQUEST_FINISH = "comment_good_change_action_request_finish"

        /**
         * 请求列表消息
         */
        const val ACTION_REQUEST_MESSAGE = "comment_good_change_action_request_message"

        /**
         * 请求失败
         */
        const val ACTION_REQUEST_ERROR = "comment_good_change_action_request_error"

        /**
         * 请求成功
         */
        const val ACTION_REQUEST_SUCCESS = "comment_good_change_action_request_success"
    }

}
