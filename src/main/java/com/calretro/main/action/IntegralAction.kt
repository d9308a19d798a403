/*
 * Wraps IntegralInfo in a flux Action typed by the companion's integral_action strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.IntegralInfo

/**
 * data is non-null, so every instance needs an IntegralInfo.
 */
class IntegralAction(override val type: String, val data: IntegralInfo) : Action<Any>(type)  {

    companion object {
        /**
         * Each value is a suffix of the matching MyIntegralAction string; for example,
         * integral_action_request_start ends my_integral_action_request_start. Types must
         * therefore be compared by equality and not by endsWith.
         */
        const val ACTION_REQUEST_VERIFY="integral_action_request_verify"
        const val ACTION_REQUEST_START="integral_action_request_start"
        const val ACTION_REQUEST_SUCCESS="integral_action_request_success"
        const val ACTION_REQUEST_ERROR="integral_action_request_error"
        const val ACTION_REQUEST_FINISH="integral_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="integral_action_request_message"
    }


}
