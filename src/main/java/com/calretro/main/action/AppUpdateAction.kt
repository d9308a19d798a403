/*
 * Pairs an AppUpdateInfo payload with a type string as a flux Action. The companion object holds
 * the six type strings defined for app update requests.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AppUpdateInfo

/**
 * Both properties are non-null, so even a START or FINISH action must carry an AppUpdateInfo; type
 * overrides the parent's property and is also passed to the Action constructor.
 */
class AppUpdateAction(override val type: String, val data: AppUpdateInfo) : Action<Any>(type)  {

    companion object {
        const val ACTION_REQUEST_VERIFY="app_update_info_action_request_verify"
        const val ACTION_REQUEST_START="app_update_info_action_request_start"
        const val ACTION_REQUEST_SUCCESS="app_update_info_action_request_success"
        const val ACTION_REQUEST_ERROR="app_update_info_action_request_error"
        const val ACTION_REQUEST_FINISH="app_update_info_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="app_update_info_action_request_message"
    }


}
