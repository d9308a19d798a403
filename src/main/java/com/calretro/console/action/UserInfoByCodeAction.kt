/*
 * Pairs a type string with a non-null BarcodeInfo payload.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.BarcodeInfo

/**
 * 教师管理员获取用户信息 Action。
 */
class UserInfoByCodeAction(override val type: String, val data: BarcodeInfo) : Action<Any>(type)
{

    companion object
    {
        // The values use the barcode_info_action_request_ prefix rather than one built from the
        // class name, so receivers must compare against these constants.
        const val ACTION_REQUEST_START = "barcode_info_action_request_start"
        const val ACTION_REQUEST_FINISH = "barcode_info_action_request_finish"

        const val ACTION_REQUEST_SUCCESS = "barcode_info_action_request_success"
        const val ACTION_REQUEST_ERROR = "barcode_info_action_request_error"
        const val ACTION_REQUEST_MESSAGE = "barcode_info_action_request_message"
        const val ACTION_REQUEST_VERIFY = "barcode_info_action_request_verify"
    }
}
