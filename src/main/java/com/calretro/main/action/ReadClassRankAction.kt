/*
 * Pairs a request-stage type string with a ReadClassRankInfo payload and passes the type to the
 * Action base. Each companion constant is one stage's type value, and the read_class_rank_action_
 * prefix keeps it apart from other actions' identically named constants.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.ReadClassRankInfo

class ReadClassRankAction(override val type: String, val data: ReadClassRankInfo) : Action<Any>(type) {

    companion object {

        const val ACTION_REQUEST_START = "read_class_rank_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "read_class_rank_action_request_success"

        const val ACTION_REQUEST_FINISH = "read_class_rank_action_request_finish"

        const val ACTION_REQUEST_ERROR = "read_class_rank_action_request_error"

        const val ACTION_REQUEST_VERIFY = "read_class_rank_action_request_verify"

        const val ACTION_REQUEST_MESSAGE = "read_class_rank_action_request_message"

    }
}
