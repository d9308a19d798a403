/*
 * Flux action that carries a `CommentList` payload, tagged with one of the companion's type
 * strings. It goes through the `Dispatcher`, and receivers branch on `type`.
 */
package com.calretro.book.action

import com.calretro.app.flux.Action
import com.calretro.app.response.CommentList

/**
 * 打开列表请求
 */
class CommentListAction(override val type: String, val data: CommentList) : Action<Any>(type) {


    /**
     * Every value here uses the `comment_list_action` prefix, which keeps it apart from other
     * actions' type strings.
     */
    companion object {

        /**
         * 对操作的校验
         */
        const val ACTION_REQUEST_VERIFY = "comment_list_action_request_verify"

        /**
         * 开始请求列表
         */
        const val ACTION_REQUEST_START = "comment_list_action_request_start"

        /**
         * 请求列表完成
         */
        const val ACTION_REQUEST_FINISH = "comment_list_action_request_finish"

        /**
         * 请求列表消息
         */
        const val ACTION_REQUEST_MESSAGE = "comment_list_action_request_message"

        /**
         * 请求失败
         */
        const val ACTION_REQUEST_ERROR = "comment_list_action_request_error"

        /**
         * 请求成功
         */
        const val ACTION_REQUEST_SUCCESS = "comment_list_action_request_success"
    }

}
