/*
 * Flux action that carries a `BookBorrowLogInfo` payload, tagged with one of the companion's type
 * strings. It is sent through the `Dispatcher`, and receivers tell the events apart by comparing
 * `type` with these constants.
 */
package com.calretro.book.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BookBorrowLogInfo

/**
 * 打开列表请求
 */
class BookBorrowLogAction(override val type: String, val data: BookBorrowLogInfo) : Action<Any>(type) {


    /**
     * Matching is by string value, so each value must stay distinct from every other action's. The
     * cancel-borrowing value does not use the `book_borrow_log` prefix the others share.
     */
    companion object {

        /**
         * 对操作的校验
         */
        const val ACTION_REQUEST_VERIFY = "book_borrow_log_action_request_verify"

        /**
         * 开始请求列表
         */
        const val ACTION_REQUEST_START = "book_borrow_log_action_request_start"

        /**
         * 请求列表完成
         */
        const val ACTION_REQUEST_FINISH = "book_borrow_log_action_request_finish"

        /**
         * 请求列表消息
         */
        const val ACTION_REQUEST_MESSAGE = "book_borrow_log_action_request_message"

        /**
         * 请求失败
         */
        const val ACTION_REQUEST_ERROR = "book_borrow_log_action_request_error"

        /**
         * 请求成功
         */
        const val ACTION_REQUEST_SUCCESS = "book_borrow_log_action_request_success"

        /**
         * 取消借阅绘本列表
         */
        const val ACTION_REQUEST_CANCEL_BORROWING_SUCCESS = "cancel_borrowing_action_request_success"
    }

}
