/*
 * Carries BorrowCartInfo as a flux Action. Its companion defines more outcome types than the other
 * action classes, splitting success into several named results.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BorrowCartInfo

class BorrowCartAction(override val type: String, val data: BorrowCartInfo) : Action<Any>(type)  {

    companion object {
        const val ACTION_REQUEST_VERIFY="borrow_cart_action_request_verify"
        const val ACTION_REQUEST_START="borrow_cart_action_request_start"
        const val ACTION_REQUEST_SUCCESS="borrow_cart_action_request_success"
        /**
         * NEXT_YES, NEXT_NO, MONEY_EMPTY and FINISH_BORROW_SUCCESS each extend the SUCCESS string,
         * for example borrow_cart_action_request_success plus _next_yes. Types must therefore be
         * compared by equality, because a startsWith check against SUCCESS would also match all
         * four.
         */
        const val ACTION_REQUEST_NEXT_YES="borrow_cart_action_request_success_next_yes"
        const val ACTION_REQUEST_NEXT_NO="borrow_cart_action_request_success_next_no"
        const val ACTION_REQUEST_MONEY_EMPTY="borrow_cart_action_request_success_money_empty"
        const val ACTION_REQUEST_FINISH_BORROW_SUCCESS="borrow_cart_action_request_success_borrow"

        /**
         * This is the only key here that does not start with borrow_cart_action_; it uses
         * borrow_cart_delete_book_ instead.
         */
        const val ACTION_REQUEST_DELETE_BOOK_SUCCESS="borrow_cart_delete_book_action_request_success"

        const val ACTION_REQUEST_ERROR="borrow_cart_action_request_error"
        const val ACTION_REQUEST_FINISH="borrow_cart_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="borrow_cart_action_request_message"
    }


}
