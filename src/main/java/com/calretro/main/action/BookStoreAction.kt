/*
 * Wraps a FindBookResultBean in a flux Action, with the companion listing the type strings for
 * this request.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.FindBookResultBean

class BookStoreAction(override val type: String, val data: FindBookResultBean) : Action<Any>(type)  {

    companion object {
        /**
         * This set has a TOKEN key where the other action classes have VERIFY, and every value
         * begins with find_book_action_ rather than a prefix echoing the class name.
         */
        const val ACTION_REQUEST_TOKEN="find_book_action_request_token"
        const val ACTION_REQUEST_START="find_book_action_request_start"
        const val ACTION_REQUEST_SUCCESS="find_book_action_request_success"
        const val ACTION_REQUEST_ERROR="find_book_action_request_error"
        const val ACTION_REQUEST_FINISH="find_book_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="find_book_action_request_message"
    }


}
