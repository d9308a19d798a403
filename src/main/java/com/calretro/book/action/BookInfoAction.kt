/*
 * Flux action that carries a `BookInfo` payload, tagged with one of the companion's type strings.
 * It goes through the `Dispatcher`, and receivers branch on `type`.
 */
package com.calretro.book.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BookInfo

/**
 * 打开列表请求
 */
class BookInfoAction(override val type: String, val data: BookInfo) : Action<Any>(type) {


    /**
     * Receivers compare `type` with these values, so the strings must not clash with other
     * actions' values. The put-cart value ends in `put_success`, and the recommend value has no
     * `book_info` prefix.
     */
    companion object {

        /**
         * 对操作的校验
         */
        const val ACTION_REQUEST_VERIFY = "book_info_action_request_verify"

        /**
         * 开始请求列表
         */
        const val ACTION_REQUEST_START = "book_info_action_request_start"

        /**
         * 请求列表完成
         */
        const val ACTION_REQUEST_FINISH = "book_info_action_request_finish"

        /**
         * 请求列表消息
         */
        const val ACTION_REQUEST_MESSAGE = "book_info_action_request_message"

        /**
         * 请求失败
         */
        const val ACTION_REQUEST_ERROR = "book_info_action_request_error"

        /**
         * 请求成功
         */
        const val ACTION_REQUEST_SUCCESS = "book_info_action_request_success"

        /**
         * 上下架购物车请求成功
         */
        const val ACTION_REQUEST_PUT_CART_SUCCESS = "book_info_action_request_put_success"

        /**
         * 老师给绘本推荐返回结果
         */
        const val ACTION_REQUEST_RECOMMEND_BOOK_SUCCESS = "teacher_recommend_book_success"
    }

}
