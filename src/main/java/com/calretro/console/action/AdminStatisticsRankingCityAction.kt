/*
 * Pairs a StatisticsRankingCityInfo payload with a type string that is forwarded to the Action
 * base. The companion constants give the start, message, error, success, finish and verify stage
 * names.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.StatisticsRankingCityInfo

class AdminStatisticsRankingCityAction(override val type: String, val data: StatisticsRankingCityInfo) : Action<Any>(type) {
    companion object {
        /**
         * Every value starts with admin_statistics_ranking_city_, so these types cannot collide
         * with the school ranking strings.
         */
        const val ACTION_REQUEST_START = "admin_statistics_ranking_city_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_statistics_ranking_city_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_statistics_ranking_city_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_statistics_ranking_city_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_statistics_ranking_city_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_statistics_ranking_city_action_request_verify"
    }

}
