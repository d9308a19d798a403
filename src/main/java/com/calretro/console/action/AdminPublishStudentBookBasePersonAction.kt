/*
 * Pairs an AdminPublishPersonBook payload with a type string, which the constructor also passes to
 * the Action base, so one class covers every stage of its request.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminPublishPersonBook

class AdminPublishStudentBookBasePersonAction(override val type: String, val data: AdminPublishPersonBook) : Action<Any>(type) {
    /**
     * The six stage strings share one prefix and differ only in their last word. The constructor
     * checks none of them, so the caller chooses the stage.
     */
    companion object {
        const val ACTION_REQUEST_START = "admin_publish_student_book_base_person_action_request_start"
        const val ACTION_REQUEST_MESSAGE = "admin_publish_student_book_base_person_action_request_message"
        const val ACTION_REQUEST_ERROR = "admin_publish_student_book_base_person_action_request_error"
        const val ACTION_REQUEST_SUCCESS = "admin_publish_student_book_base_person_action_request_success"
        const val ACTION_REQUEST_FINISH = "admin_publish_student_book_base_person_action_request_finish"
        const val ACTION_REQUEST_VERIFY = "admin_publish_student_book_base_person_action_request_verify"
    }

}
