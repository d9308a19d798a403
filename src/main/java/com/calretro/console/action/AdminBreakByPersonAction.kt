/*
 * Action carrying per-person break data as an AdminPersonBreakInfo, tagged with a type string.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminPersonBreakInfo

class AdminBreakByPersonAction(override val type: String, val data: AdminPersonBreakInfo) : Action<Any>(type) {

    /**
     * The values use the admin_break_by_person_action_request_ prefix plus a stage suffix. This
     * keeps them apart from the by-school constants that share the same names.
     */
    companion object {
        const val ACTION_REQUEST_START       = "admin_break_by_person_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_break_by_person_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_break_by_person_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_break_by_person_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_break_by_person_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_break_by_person_action_request_verify"
    }


}
