/*
 * Pairs a request-stage type string with a SpecialRecommendDetailInfo payload and passes the type
 * to Action. The companion constants are the stage type values, and the
 * special_recommend_detail_action_ prefix keeps them distinct from SpecialRecommendAction's
 * similar names, which have no _detail part.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.SpecialRecommendDetailInfo

class SpecialRecommendDetailAction(override val type: String, val data: SpecialRecommendDetailInfo) : Action<Any>(type) {

    companion object {

        const val ACTION_REQUEST_START = "special_recommend_detail_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "special_recommend_detail_action_request_success"

        const val ACTION_REQUEST_FINISH = "special_recommend_detail_action_request_finish"

        const val ACTION_REQUEST_ERROR = "special_recommend_detail_action_request_error"

        const val ACTION_REQUEST_VERIFY = "special_recommend_detail_action_request_verify"

        const val ACTION_REQUEST_MESSAGE = "special_recommend_detail_action_request_message"

    }
}
