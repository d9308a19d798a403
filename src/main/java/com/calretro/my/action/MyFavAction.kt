/*
 * Declares the flux action for the favourites list request, which pairs a type string with a
 * MyFavList payload. The companion constants supply the six type values for start, finish, error,
 * message, verify and success.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.MyFavList

/**
 * 说明: 我的收藏
 */
class MyFavAction(override val type: String, val data: MyFavList) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "my_fav_list_action_request_start"
        const val ACTION_REQUEST_FINISH = "my_fav_list_action_request_finish"
        const val ACTION_REQUEST_ERROR = "my_fav_list_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "my_fav_list_action_request_message"
        const val ACTION_REQUEST_VERIFY = "my_fav_list_action_request_verify"
        const val ACTION_REQUEST_SUCCESS = "my_fav_list_action_request_success"

    }
}
