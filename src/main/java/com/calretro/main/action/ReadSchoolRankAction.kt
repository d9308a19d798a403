/*
 * Pairs a request-stage type string with a ReadSchoolRankInfo payload and hands the type to
 * Action. The companion constants give one type value per request stage, and the
 * read_school_rank_action_ prefix keeps them from matching the same-named constants of any other
 * action here.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.ReadSchoolRankInfo

class ReadSchoolRankAction(override val type: String, val data: ReadSchoolRankInfo) : Action<Any>(type) {

    companion object {

        const val ACTION_REQUEST_START = "read_school_rank_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "read_school_rank_action_request_success"

        const val ACTION_REQUEST_FINISH = "read_school_rank_action_request_finish"

        const val ACTION_REQUEST_ERROR = "read_school_rank_action_request_error"

        const val ACTION_REQUEST_VERIFY = "read_school_rank_action_request_verify"

        const val ACTION_REQUEST_MESSAGE = "read_school_rank_action_request_message"

    }
}
