/*
 * Wraps EducationInfo in a flux Action whose type is one of the companion's education_action
 * strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.EducationInfo

/**
 * The payload is non-null, so an EducationInfo is required even for START, FINISH or ERROR types.
 */
class EducationAction(override val type: String, val data: EducationInfo) : Action<Any>(type)  {

    companion object {
        /**
         * These values start with education_action_, which keeps them apart from the
         * education_detail_action_ strings in EducationDetailAction.
         */
        const val ACTION_REQUEST_VERIFY="education_action_request_verify"
        const val ACTION_REQUEST_START="education_action_request_start"
        const val ACTION_REQUEST_SUCCESS="education_action_request_success"
        const val ACTION_REQUEST_ERROR="education_action_request_error"
        const val ACTION_REQUEST_FINISH="education_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="education_action_request_message"
    }


}
