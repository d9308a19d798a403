/*
 * Wraps MyIntegralInfo in a flux Action typed by one of the companion's my_integral strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.MyIntegralInfo

/**
 * type is overridden and passed to Action, and data must be a non-null MyIntegralInfo for every
 * type.
 */
class MyIntegralAction(override val type: String, val data: MyIntegralInfo) : Action<Any>(type)  {

    companion object {
        /**
         * Each value begins with my_integral_ and therefore contains the matching IntegralAction
         * string as its tail, so types must be matched by equality.
         */
        const val ACTION_REQUEST_VERIFY="my_integral_action_request_verify"
        const val ACTION_REQUEST_START="my_integral_action_request_start"
        const val ACTION_REQUEST_SUCCESS="my_integral_action_request_success"
        const val ACTION_REQUEST_ERROR="my_integral_action_request_error"
        const val ACTION_REQUEST_FINISH="my_integral_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="my_integral_action_request_message"
    }


}
