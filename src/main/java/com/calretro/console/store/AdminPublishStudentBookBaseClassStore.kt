/*
 * Stores the class-based publish result and announces its request phases to listeners. Its type
 * strings carry an extra info segment, and they must match the dispatching action's strings
 * exactly or the when ignores them. Success copies the AdminPublishStudentBookBaseClassAction
 * payload, message forwards its text, and start, finish and error emit the type alone.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminPublishClassBook
import com.calretro.console.action.AdminPublishStudentBookBaseClassAction

class AdminPublishStudentBookBaseClassStore : Store() {
    companion object {
        val instance: AdminPublishStudentBookBaseClassStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = AdminPublishStudentBookBaseClassStore()
    }

    /**
     * Null until the first success; later failures keep the last payload rather than clearing it.
     */
    var data: AdminPublishClassBook? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_publish_student_book_base_class_info_action_request_success" -> {
                data = (action as AdminPublishStudentBookBaseClassAction).data
                emitStoreChanged(action.type)
            }
            "admin_publish_student_book_base_class_info_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "admin_publish_student_book_base_class_info_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "admin_publish_student_book_base_class_info_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "admin_publish_student_book_base_class_info_action_request_error" -> {
                emitStoreChanged(action.type)
            }
        }
    }

    /**
     * Wraps just the type; the overload below also carries the message text.
     */
    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }
}
