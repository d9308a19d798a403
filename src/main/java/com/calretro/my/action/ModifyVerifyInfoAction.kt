/*
 * Declares the flux action for the verify-info editing requests, which pairs a type string with a
 * ModifyVerifyInfo payload. Beyond the six stage types, the companion adds separate success types
 * for saving the modification and for deleting a single member.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.ModifyVerifyInfo

class ModifyVerifyInfoAction(override val type: String, val data: ModifyVerifyInfo) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "modify_verify_info_action_request_start"
        const val ACTION_REQUEST_FINISH = "modify_verify_info_action_request_finish"
        const val ACTION_REQUEST_ERROR = "modify_verify_info_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "modify_verify_info_action_request_message"
        const val ACTION_REQUEST_VERIFY = "modify_verify_info_action_request_verify"
        const val ACTION_REQUEST_SUCCESS = "modify_verify_info_action_request_success"
        const val ACTION_REQUEST_SAVE_MODIFY_SUCCESS = "save_modify_verify_info_action_request_success"
        const val ACTION_REQUEST_DELETE_MEMBER_SUCCESS = "modify_delete_single_member_verify_info_action_success"

    }
}
