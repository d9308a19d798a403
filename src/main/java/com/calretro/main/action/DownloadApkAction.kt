/*
 * Carries a downloaded APK response body as a flux Action, tagged with one of the companion's
 * download type strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import okhttp3.ResponseBody

/**
 * data is an OkHttp ResponseBody, a one-shot stream, so its bytes can be read only once and the
 * body should be closed after use.
 */
class DownloadApkAction(override val type: String, val data: ResponseBody) : Action<Any>(type)  {

    companion object {
        const val ACTION_REQUEST_VERIFY="download_apk_action_request_verify"
        const val ACTION_REQUEST_START="download_apk_action_request_start"
        const val ACTION_REQUEST_SUCCESS="download_apk_action_request_success"
        const val ACTION_REQUEST_ERROR="download_apk_action_request_error"
        const val ACTION_REQUEST_FINISH="download_apk_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="download_apk_action_request_message"
    }


}
