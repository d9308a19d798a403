/*
 * Action for publishing student books by class, carrying an AdminPublishClassBook payload with a
 * type string.
 */
package com.calretro.console.action

import com.calretro.app.flux.Action
import com.calretro.app.response.AdminPublishClassBook

class AdminPublishStudentBookBaseClassAction(override val type: String, val data: AdminPublishClassBook) : Action<Any>(type) {

    /**
     * The values contain a base_class_info segment that the class name lacks. A text search built
     * from the class name will miss them, so compare against these constants directly.
     */
    companion object {
        const val ACTION_REQUEST_START       = "admin_publish_student_book_base_class_info_action_request_start"
        const val ACTION_REQUEST_FINISH      = "admin_publish_student_book_base_class_info_action_request_finish"
        const val ACTION_REQUEST_SUCCESS     = "admin_publish_student_book_base_class_info_action_request_success"
        const val ACTION_REQUEST_ERROR       = "admin_publish_student_book_base_class_info_action_request_error"
        const val ACTION_REQUEST_MESSAGE     = "admin_publish_student_book_base_class_info_action_request_message"
        const val ACTION_REQUEST_VERIFY      = "admin_publish_student_book_base_class_info_action_request_verify"
    }


}
