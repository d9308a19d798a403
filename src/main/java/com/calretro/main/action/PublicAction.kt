/*
 * Pairs a request-stage type string with a PublicInfo payload and hands the type to Action. Its
 * companion constants are the type values, and the public_action_ prefix keeps them distinct from
 * the same-named constants in other actions.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.PublicInfo

class PublicAction(override val type: String, val data: PublicInfo) : Action<Any>(type) {

    companion object {

        const val ACTION_REQUEST_START = "public_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "public_action_request_success"

        const val ACTION_REQUEST_FINISH = "public_action_request_finish"

        const val ACTION_REQUEST_ERROR = "public_action_request_error"

        const val ACTION_REQUEST_VERIFY = "public_action_request_verify"

        const val ACTION_REQUEST_MESSAGE = "public_action_request_message"

    }
}
