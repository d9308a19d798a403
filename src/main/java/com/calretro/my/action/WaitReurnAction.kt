/*
 * Defines an action for the wait-return flow that pairs a type string with a BorrowUnReturnInfo
 * payload, and keeps the type constants for each request outcome in its companion object.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BorrowUnReturnInfo

/**
 * The type is passed to Action's constructor and also overridden here. The data argument is
 * required, so even start or error actions must carry a payload.
 */
class WaitReurnAction(
    override val type: String,
    val data: BorrowUnReturnInfo
) : Action<Any>(type) {
    /**
     * Each constant has a distinct value, so one type string matches exactly one outcome.
     */
    companion object {
        /**
         * 请求开始
         */
        const val ACTION_REQUEST_START = "wait_return_action_request_start"

        /**
         * 请求完成
         */
        const val ACTION_REQUEST_FINISH = "wait_return_action_request_finish"

        /**
         * 请求异常
         */
        const val ACTION_REQUEST_ERROR = "wait_return_action_request_error"

        /**
         * 请求消息
         */
        const val ACTION_REQUEST_MESSAGE = "wait_return_action_request_message"

        /**
         * 请求成功
         */
        const val ACTION_REQUEST_SUCCESS = "wait_return_action_request_success"

        /**
         * 请求数据验证异常
         */
        const val ACTION_REQUEST_VERIFY = "wait_return_action_request_verify"

        /**
         * 请求购买订单成功
         */
        const val ACTION_REQUEST_BUY_BOOK_ORDER_SUCCESS = "wait_return_buy_book_order_action_request_success"
    }
}
