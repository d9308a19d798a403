/*
 * Flux action that carries an `OtherLibraryBean` payload, tagged with one of the companion's type
 * strings. It goes through the `Dispatcher`, and receivers branch on `type`.
 */
package com.calretro.book.action

import com.calretro.app.flux.Action
import com.calretro.app.response.OtherLibraryBean

/**
 * 打开列表请求
 */
class OtherLibraryAction(override val type: String, val data: OtherLibraryBean) : Action<Any>(type) {


    companion object {

        const val ACTION_REQUEST_VERIFY = "other_library_action_request_verify"
        const val ACTION_REQUEST_START = "other_library_action_request_start"
        const val ACTION_REQUEST_FINISH = "other_library_action_request_finish"
        const val ACTION_REQUEST_MESSAGE = "other_library_action_request_message"
        const val ACTION_REQUEST_ERROR = "other_library_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "other_library_action_request_success"
        /**
         * Same naming pattern as the other actions, plus an order-sn event and a self-take borrow
         * success event.
         */
        const val ACTION_REQUEST_ORDER_SN = "other_library_action_order_sn"
        const val ACTION_REQUEST_FINISH_BORROW_SELF_TAKE_SUCCESS = "other_library_finish_borrow_self_take_action_request_success"
    }

}
