/*
 * Declares the flux action for the family-member request, which pairs a type string with a
 * MyFamilyBean payload. The companion constants supply the six type values for start, finish,
 * error, message, verify and success.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.MyFamilyBean

/**
 * 说明:我的家庭成员
 */
class MyFamilyAction(override val type: String, val data: MyFamilyBean) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "my_family_action_request_start"
        const val ACTION_REQUEST_FINISH = "my_family_action_request_finish"
        const val ACTION_REQUEST_ERROR = "my_family_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "my_family_action_request_message"
        const val ACTION_REQUEST_VERIFY = "my_family_action_request_verify"
        const val ACTION_REQUEST_SUCCESS = "my_family_action_request_success"

    }
}
