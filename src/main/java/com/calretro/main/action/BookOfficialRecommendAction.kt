/*
 * Carries an OfficialRecommendInfo payload as a flux Action, tagged by one of the companion's
 * request type strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.OfficialRecommendInfo

/**
 * The data property is non-null, so every instance needs an OfficialRecommendInfo, whichever type
 * it carries.
 */
class BookOfficialRecommendAction(override val type: String, val data: OfficialRecommendInfo) : Action<Any>(type)  {

    companion object {
        /**
         * Every value starts with book_official_recommend_action_, so none equals a same-named
         * constant in the other action classes.
         */
        const val ACTION_REQUEST_VERIFY="book_official_recommend_action_request_verify"
        const val ACTION_REQUEST_START="book_official_recommend_action_request_start"
        const val ACTION_REQUEST_SUCCESS="book_official_recommend_action_request_success"
        const val ACTION_REQUEST_ERROR="book_official_recommend_action_request_error"
        const val ACTION_REQUEST_FINISH="book_official_recommend_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="book_official_recommend_action_request_message"
    }


}
