/*
 * Wraps FindInfo in a flux Action typed by the companion's find_action strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.FindInfo

/**
 * A FindInfo instance is required for every type, because data is non-null.
 */
class FindAction(override val type: String, val data: FindInfo) : Action<Any>(type)  {

    companion object {
        /**
         * The find_action_ prefix differs from BookStoreAction's find_book_action_, so the two
         * sets never share a value.
         */
        const val ACTION_REQUEST_VERIFY="find_action_request_verify"
        const val ACTION_REQUEST_START="find_action_request_start"
        const val ACTION_REQUEST_SUCCESS="find_action_request_success"
        const val ACTION_REQUEST_ERROR="find_action_request_error"
        const val ACTION_REQUEST_FINISH="find_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="find_action_request_message"
    }


}
