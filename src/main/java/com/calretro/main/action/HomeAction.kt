/*
 * Carries HomeInfo as a flux Action. The companion has the usual request type strings plus one
 * extra type.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.HomeInfo

/**
 * The data property is non-null, so each HomeAction needs a HomeInfo whatever its type.
 */
class HomeAction(override val type: String, val data: HomeInfo) : Action<Any>(type)  {

    companion object {
        const val ACTION_REQUEST_VERIFY="home_action_request_verify"
        const val ACTION_REQUEST_START="home_action_request_start"
        const val ACTION_REQUEST_SUCCESS="home_action_request_success"
        const val ACTION_REQUEST_ERROR="home_action_request_error"
        const val ACTION_REQUEST_FINISH="home_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="home_action_request_message"

        /**
         * This is an extra key outside the VERIFY through MESSAGE request set, and it shares the
         * home_action_request_ prefix with them.
         */
        const val ACTION_REQUEST_DELETE_ALL_EMPTY_MEMBER="home_action_request_delete_all_empty_member"
    }


}
