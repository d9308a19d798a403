/*
 * Declares the flux action for the protocol request, which pairs a type string with a ProtocolInfo
 * payload. The companion holds the six stage types: start, finish, error, message, verify and
 * success.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.ProtocolInfo

class ProtocolAction(override val type: String, val data: ProtocolInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "protocol_action_request_start"
        const val ACTION_REQUEST_FINISH = "protocol_action_request_finish"
        const val ACTION_REQUEST_ERROR = "protocol_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "protocol_action_request_message"
        const val ACTION_REQUEST_VERIFY = "protocol_action_request_verify"
        const val ACTION_REQUEST_SUCCESS = "protocol_action_request_success"

    }
}
