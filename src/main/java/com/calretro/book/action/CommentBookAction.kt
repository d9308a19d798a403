/*
 * Flux action that carries a `CommentBookWhenBookInfo` payload, tagged with one of the companion's
 * type strings. It goes through the `Dispatcher`, and receivers branch on `type`.
 */
package com.calretro.book.action

import com.calretro.app.flux.Action
import com.calretro.app.response.CommentBookWhenBookInfo

/**
 * 打开列表请求
 */
class CommentBookAction(override val type: String, val data: CommentBookWhenBookInfo) : Action<Any>(type) {


    /**
     * The book-info success value starts with `comment_book_when_book_info` rather than
     * `comment_book_action`; any matching is on the exact string.
     */
    companion object {

        /**
         * 对操作的校验
         */
        const val ACTION_REQUEST_VERIFY = "comment_book_action_request_verify"

        /**
         * 开始请求列表
         */
        const val ACTION_REQUEST_START = "comment_book_action_request_start"

        /**
         * 请求列表完成
         */
        const val ACTION_REQUEST_FINISH = "comment_book_action_request_finish"

        /**
         * 请求列表消息
         */
        const val ACTION_REQUEST_MESSAGE = "comment_book_action_request_message"

        /**
         * 请求失败
         */
        const val ACTION_REQUEST_ERROR = "comment_book_action_request_error"

        /**
         * 请求成功
         */
        const val ACTION_REQUEST_SUCCESS = "comment_book_action_request_success"

        /**
         * 请求绘本信息成功
         */
        const val ACTION_REQUEST_BOOK_INFO_SUCCESS = "comment_book_when_book_info_action_request_success"
    }

}
