/*
 * Wraps a MyInfoBean in a flux Action typed by the companion's home_my_info strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.MyInfoBean

/**
 * MyInfoAction carries the same MyInfoBean payload, so only the home_my_info_ type strings tell
 * the two kinds of action apart.
 */
class HomeMyInfoAction(override val type: String, val data: MyInfoBean) : Action<Any>(type)  {

    companion object {
        const val ACTION_REQUEST_VERIFY="home_my_info_action_request_verify"
        const val ACTION_REQUEST_START="home_my_info_action_request_start"
        const val ACTION_REQUEST_SUCCESS="home_my_info_action_request_success"
        const val ACTION_REQUEST_ERROR="home_my_info_action_request_error"
        const val ACTION_REQUEST_FINISH="home_my_info_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="home_my_info_action_request_message"
    }


}
