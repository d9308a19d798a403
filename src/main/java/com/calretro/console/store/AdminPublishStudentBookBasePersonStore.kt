/*
 * Holds the person-based publish result in one lazily created store and reports request progress.
 * A success action overwrites data with its payload before emitting, so readers reacting to that
 * event see the new value. Message actions emit with their text. Start, finish and error emit only
 * the type and leave data as it was.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminPublishPersonBook
import com.calretro.console.action.AdminPublishStudentBookBasePersonAction

class AdminPublishStudentBookBasePersonStore : Store() {
    companion object {
        val instance: AdminPublishStudentBookBasePersonStore
            get() = Holder.instance
    }

    /**
     * The nested object is initialised only when instance is first read, which gives one shared
     * store.
     */
    private object Holder {
        val instance = AdminPublishStudentBookBasePersonStore()
    }

    var data: AdminPublishPersonBook? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_publish_student_book_base_person_action_request_success" -> {
                // A success-typed action of any class other than
                // AdminPublishStudentBookBasePersonAction throws ClassCastException here.
                data = (action as AdminPublishStudentBookBasePersonAction).data
                emitStoreChanged(action.type)
            }

            "admin_publish_student_book_base_person_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }

            "admin_publish_student_book_base_person_action_request_start" -> {
                emitStoreChanged(action.type)
            }

            "admin_publish_student_book_base_person_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "admin_publish_student_book_base_person_action_request_error" -> {
                emitStoreChanged(action.type)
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
