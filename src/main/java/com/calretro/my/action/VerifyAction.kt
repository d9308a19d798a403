/*
 * Tags a VerifyBean payload with a type string for dispatch through the flux Action base. Besides
 * the usual stages, the companion lists separate success outcomes for submitting data, the SN
 * check, a step, and adding a child, parent or student.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.VerifyBean

/**
 * data cannot be null, so every type needs a VerifyBean, including start, error, message and
 * finish.
 */
class VerifyAction(override val type: String, val data: VerifyBean) : Action<Any>(type) {
    companion object {
        const val ACTION_REQUEST_START = "verify_data_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "verify_data_action_request_success"

        const val ACTION_REQUEST_SUBMIT_DATA_SUCCESS = "submit_verify_data_action_request_success"

        const val ACTION_REQUEST_VERIFY_SN_SUCCESS = "verify_request_action_sn_success"

        const val ACTION_REQUEST_STEP_SUCCESS = "verify_step_success_action"

        const val ACTION_REQUEST_ADD_CHILD_SUCCESS = "verify_data_action_add_child_success"

        const val ACTION_REQUEST_ADD_PARENT_SUCCESS = "verify_data_action_request_add_parent_success"


        const val ACTION_REQUEST_ADD_STUDENT_SUCCESS = "verify_data_action_request_add_student_success"

        const val ACTION_REQUEST_ERROR = "verify_data_action_request_error"

        const val ACTION_REQUEST_FINISH = "verify_data_action_request_finish"

        const val ACTION_REQUEST_MESSAGE = "verify_data_action_request_message"

    }
}
