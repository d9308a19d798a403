/*
 * Carries a MyInfoBean as a flux Action typed by the companion's my_info_action strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.MyInfoBean

/**
 * HomeMyInfoAction uses the same MyInfoBean payload, so the type strings are what distinguish the
 * two kinds of action.
 */
class MyInfoAction(override val type: String, val data: MyInfoBean) : Action<Any>(type)  {

    companion object {
        /**
         * The my_info_action_ prefix keeps these values apart from HomeMyInfoAction's
         * home_my_info_action_ strings.
         */
        const val ACTION_REQUEST_VERIFY="my_info_action_request_verify"
        const val ACTION_REQUEST_START="my_info_action_request_start"
        const val ACTION_REQUEST_SUCCESS="my_info_action_request_success"
        const val ACTION_REQUEST_ERROR="my_info_action_request_error"
        const val ACTION_REQUEST_FINISH="my_info_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="my_info_action_request_message"
    }


}
