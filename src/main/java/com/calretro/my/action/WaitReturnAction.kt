/*
 * Carries a BorrowUnReturnInfo payload through the flux Action base under one of the companion
 * type strings. Besides the usual request stages, the companion adds types for a completed book
 * purchase, a completed sign-off and a sign-off money error, so one action class covers those
 * outcomes as well.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BorrowUnReturnInfo

/**
 * data is non-null, so every type, stage signals included, needs a BorrowUnReturnInfo.
 */
class WaitReturnAction(override val type: String, val data: BorrowUnReturnInfo) : Action<Any>(type) {

    companion object {
        /**
         * 成功买到图书
         */
        const val ACTION_REQUEST_BUY_BOOK_ORDER_SUCCESS = "wait_return_buy_book_order_action_request_success"

        /**
         * 成功签收图书
         */
        const val ACTION_REQUEST_SIGN_SUCCESS = "wait_return_sign_book_success"

        /**
         * A sign-off failure type kept apart from the general ACTION_REQUEST_ERROR.
         */
        const val ACTION_REQUEST_SIGN_MONEY_ERROR = "wait_return_sign_money_error"

        const val ACTION_REQUEST_START = "wait_return_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "wait_return_action_request_success"

        /**
         * 单独的错误处理
         */
        const val ACTION_REQUEST_VERIFY = "wait_return_action_request_verify"

        /**
         * 主要是提示一些信息
         */
        const val ACTION_REQUEST_MESSAGE = "wait_return_action_request_message"

        const val ACTION_REQUEST_ERROR = "wait_return_action_request_error"

        const val ACTION_REQUEST_FINISH = "wait_return_action_request_finish"
    }

}
