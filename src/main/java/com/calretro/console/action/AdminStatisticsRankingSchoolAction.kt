/*
 * Pairs a StatisticsRankingSchoolInfo payload with a type string passed to the Action base. The
 * companion constants give the six stage names.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.StatisticsRankingSchoolInfo

class AdminStatisticsRankingSchoolAction(override val type: String, val data: StatisticsRankingSchoolInfo) : Action<Any>(type) {
    companion object {
        /**
         * These values lack the admin_ prefix that the city ranking action uses and begin with
         * statistics_ alone. Any code matching on a shared admin_ prefix would skip them.
         */
        const val ACTION_REQUEST_START = "statistics_ranking_school_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "statistics_ranking_school_action_request_message"
        const val ACTION_REQUEST_ERROR = "statistics_ranking_school_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "statistics_ranking_school_action_request_success"
        const val ACTION_REQUEST_FINISH = "statistics_ranking_school_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "statistics_ranking_school_action_request_verify"
    }

}
