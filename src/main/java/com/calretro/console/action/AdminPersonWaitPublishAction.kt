/*
 * Action for persons waiting to be published, carrying an AdminPersonWaitPublishInfo. Besides the
 * six request stages, it names one extra event for a published person book.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminPersonWaitPublishInfo

class AdminPersonWaitPublishAction(override val type: String, val data: AdminPersonWaitPublishInfo) : Action<Any>(type) {

    companion object {
        const val ACTION_REQUEST_START       = "admin_person_wait_publish_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_person_wait_publish_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_person_wait_publish_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_person_wait_publish_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_person_wait_publish_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_person_wait_publish_action_request_verify"
        /**
         * This value does not follow the admin_person_wait_publish_action_request_ prefix of the
         * six constants above, so it stays distinct from all of them.
         */
        const val ACTION_REQUEST_PUBLISH_PERSON_BOOK_SUCCESS = "admin_person_publish_book_success_action_request"
    }


}
