/*
 * Action for preparing class books, holding an AdminPrepareClassBook payload. It has seven type
 * names: six request stages plus a finish-prepared success event.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminPrepareClassBook

class AdminPrepareClassBookAction(override val type: String, val data: AdminPrepareClassBook) : Action<Any>(type) {

    companion object {
        const val ACTION_REQUEST_START       = "admin_prepare_class_book_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_prepare_class_book_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_prepare_class_book_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_prepare_class_book_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_prepare_class_book_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_prepare_class_book_action_request_verify"
        /**
         * The value starts with admin_finish_prepare rather than admin_prepare_class_book. So
         * despite the similar name, it never equals ACTION_REQUEST_FINISH or
         * ACTION_REQUEST_SUCCESS.
         */
        const val ACTION_REQUEST_FINISH_PREPARED_CLASS_BOOK_SUCCESS = "admin_finish_prepare_class_book_action_request_success"
    }


}
