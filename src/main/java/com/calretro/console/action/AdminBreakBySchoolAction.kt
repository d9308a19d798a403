/*
 * Action for break data by school. Its payload type is AdminClassBreakInfo rather than a school
 * type.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminClassBreakInfo

class AdminBreakBySchoolAction(override val type: String, val data: AdminClassBreakInfo) : Action<Any>(type) {

    /**
     * These constant names repeat those of the other action classes. A reference must therefore be
     * qualified by its class, as in AdminBreakBySchoolAction.ACTION_REQUEST_SUCCESS.
     */
    companion object {
        const val ACTION_REQUEST_START       = "admin_break_by_school_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_break_by_school_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_break_by_school_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_break_by_school_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_break_by_school_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_break_by_school_action_request_verify"
    }


}
