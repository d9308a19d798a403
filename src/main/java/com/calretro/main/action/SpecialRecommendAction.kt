/*
 * Pairs a request-stage type string with a SpecialRecommendInfo payload and passes the type to the
 * Action base class. The companion constants are the stage type values, and the
 * special_recommend_action_ prefix keeps them distinct from the otherwise identical names in other
 * actions.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.SpecialRecommendInfo

class SpecialRecommendAction(override val type: String, val data: SpecialRecommendInfo) : Action<Any>(type) {

    companion object {

        const val ACTION_REQUEST_START = "special_recommend_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "special_recommend_action_request_success"

        const val ACTION_REQUEST_FINISH = "special_recommend_action_request_finish"

        const val ACTION_REQUEST_ERROR = "special_recommend_action_request_error"

        const val ACTION_REQUEST_VERIFY = "special_recommend_action_request_verify"

        const val ACTION_REQUEST_MESSAGE = "special_recommend_action_request_message"

    }
}
