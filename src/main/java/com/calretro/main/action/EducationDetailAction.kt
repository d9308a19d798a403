/*
 * Carries EducationDetailInfo as a flux Action typed by one of the companion's education_detail
 * strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.EducationDetailInfo

/**
 * type overrides the parent's property and is passed to Action; data must be a non-null
 * EducationDetailInfo for every type.
 */
class EducationDetailAction(override val type: String, val data: EducationDetailInfo) : Action<Any>(type)  {

    companion object {
        /**
         * The education_detail_action_ prefix keeps these values distinct from EducationAction's
         * education_action_ strings.
         */
        const val ACTION_REQUEST_VERIFY="education_detail_action_request_verify"
        const val ACTION_REQUEST_START="education_detail_action_request_start"
        const val ACTION_REQUEST_SUCCESS="education_detail_action_request_success"
        const val ACTION_REQUEST_ERROR="education_detail_action_request_error"
        const val ACTION_REQUEST_FINISH="education_detail_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="education_detail_action_request_message"
    }


}
