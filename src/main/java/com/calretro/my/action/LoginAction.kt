/*
 * Declares the flux action for login, which pairs a type string with a LoginBean payload. It has
 * no verify type. Besides start, finish, error, message and success, it adds success types for
 * sending the login SMS and for adding a parent.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.LoginBean

class LoginAction(override val type: String, val data: LoginBean) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "login_action_request_start"
        const val ACTION_REQUEST_FINISH = "login_action_request_finish"
        const val ACTION_REQUEST_ERROR = "login_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "login_action_request_message"
        const val ACTION_REQUEST_SUCCESS = "login_action_request_success"
        const val ACTION_REQUEST_SEND_LOGIN_SMS_SUCCESS = "send_login_sms_action_request_success"
        const val ACTION_REQUEST_SEND_ADD_PARENT_SUCCESS = "login_action_request_add_parent_success"
    }
}
