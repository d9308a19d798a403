/*
 * Pairs a request-stage type string with a FileUploadBean payload and hands the type to the Action
 * base class. The companion constants name the stages, and the upload_file_action_ prefix keeps
 * them distinct from the same-named constants of other actions.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.FileUploadBean

class UploadFileAction(override val type: String, val data: FileUploadBean) : Action<Any>(type) {

    companion object {
        const val ACTION_REQUEST_START = "upload_file_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "upload_file_action_request_success"

        const val ACTION_REQUEST_FINISH = "upload_file_action_request_finish"

        const val ACTION_REQUEST_ERROR = "upload_file_action_request_error"

        const val ACTION_REQUEST_VERIFY = "upload_file_action_request_verify"

        const val ACTION_REQUEST_MESSAGE = "upload_file_action_request_message"
    }
}
