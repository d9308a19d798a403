/*
 * Holds the result of the teacher scan-distribute request and turns each of its five request
 * lifecycle action types into a store-changed event; any other type is ignored. Only a success
 * action writes data, and it does so before the event goes out, so a listener reacting to that
 * event reads the new value. The message type also forwards the action's message text.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanDistributeBookToStudentInfo
import com.calretro.console.action.TeacherScanDistributeBookToStudentAction

class TeacherScanDistributeBookToStudentStore : Store() {
    var data: AdminScanDistributeBookToStudentInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "teacher_scan_distribute_book_to_student_action_request_start" -> emitStoreChanged(action.type)
            "teacher_scan_distribute_book_to_student_action_request_finish" -> emitStoreChanged(action.type)
            "teacher_scan_distribute_book_to_student_action_request_message" -> emitStoreChanged(action.type, action.message)
            "teacher_scan_distribute_book_to_student_action_request_success" -> {
                // The success type must arrive on a TeacherScanDistributeBookToStudentAction, or
                // this cast throws ClassCastException. Nothing clears data, so it keeps the last
                // success value through later errors.
                data = (action as TeacherScanDistributeBookToStudentAction).data
                emitStoreChanged(action.type)
            }
            "teacher_scan_distribute_book_to_student_action_request_error" -> emitStoreChanged(action.type)
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String): StoreChangedEvent = StoreChangedEvent(type, msg)

    companion object {
        val instance: TeacherScanDistributeBookToStudentStore
            get() = Holder.instance
    }

    /**
     * The JVM initialises Holder on the first read of instance, so one shared store is created
     * lazily.
     */
    private object Holder {
        val instance = TeacherScanDistributeBookToStudentStore()
    }
}
