/*
 * Declares the flux action for the my-comments request, which pairs a type string with a
 * MyCommentsInfo payload. The companion constants are the six type values for start, finish,
 * error, message, verify and success.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.MyCommentsInfo

class MyCommentsAction(override val type: String, val data: MyCommentsInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "my_comments_action_request_start"
        const val ACTION_REQUEST_FINISH = "my_comments_action_request_finish"
        const val ACTION_REQUEST_ERROR = "my_comments_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "my_comments_action_request_message"
        const val ACTION_REQUEST_VERIFY = "my_comments_action_request_verify"
        const val ACTION_REQUEST_SUCCESS = "my_comments_action_request_success"

    }
}
