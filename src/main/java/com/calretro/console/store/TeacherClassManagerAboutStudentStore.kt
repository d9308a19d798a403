/*
 * Holds the ClassManagerAboutStudentInfo loaded by the fetch action and reports request phases as
 * store-changed events keyed by action type. Besides the fetch phases, it forwards the add and
 * delete success types. Those notify listeners after a change but do not touch data. A view that
 * wants fresh data after an add or delete needs a new fetch success. The single instance is shared
 * through the companion.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ClassManagerAboutStudentInfo
import com.calretro.console.action.TeacherClassManagerAboutStudentAction

class TeacherClassManagerAboutStudentStore : Store() {
    companion object {
        val instance: TeacherClassManagerAboutStudentStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = TeacherClassManagerAboutStudentStore()
    }

    /**
     * Only the plain fetch success assigns this. Add and delete successes leave the earlier list
     * untouched.
     */
    var data: ClassManagerAboutStudentInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        when (actionType) {
            "teacher_class_manager_about_student_action_request_message" -> emitStoreChanged(actionType, action.message)
            "teacher_class_manager_about_student_action_request_start",
            "teacher_class_manager_about_student_action_request_finish",
            "teacher_class_manager_about_student_action_request_error",
            "teacher_class_manager_add_about_student_action_request_success",
            "teacher_class_manager_delete_about_student_action_request_success",
            "teacher_class_manager_about_student_action_request_success" -> {
                // For example, "teacher_class_manager_add_about_student_action_request_success"
                // enters this block, fails the test, and emits with data unchanged.
                if (actionType == "teacher_class_manager_about_student_action_request_success") {
                    data = (action as TeacherClassManagerAboutStudentAction).data
                }
                emitStoreChanged(actionType)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }
}
