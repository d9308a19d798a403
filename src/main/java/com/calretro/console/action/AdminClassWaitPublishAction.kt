/*
 * Action for the list of classes waiting to be published, carrying an AdminClassWaitPublishInfo
 * with a type string.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminClassWaitPublishInfo

/**
 * Both arguments are required. Nothing here checks that the type is one of the constants below or
 * that it suits the payload.
 */
class AdminClassWaitPublishAction(override val type: String, val data: AdminClassWaitPublishInfo) : Action<Any>(type) {

    companion object {
        const val ACTION_REQUEST_START       = "admin_class_wait_publish_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_class_wait_publish_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_class_wait_publish_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_class_wait_publish_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_class_wait_publish_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_class_wait_publish_action_request_verify"
    }


}
