/*
 * Keeps the TeacherBrokenLogInfo from the last successful request and turns each of the five
 * teacher_broken_log action types into a store-changed event. The message type passes its text
 * along with the event. Start, error and finish pass only the type. Success first stores the
 * action's payload, so listeners see new data when they handle that event. Callers use the lazily
 * created shared instance.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.TeacherBrokenLogInfo
import com.calretro.console.action.TeacherBrokenLogAction

class TeacherBrokenLogStore : Store() {
    companion object {
        val instance: TeacherBrokenLogStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = TeacherBrokenLogStore()
    }

    /**
     * Written only from onAction and readable everywhere. It is null until a success has been
     * handled.
     */
    var data: TeacherBrokenLogInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        when (actionType) {
            "teacher_broken_log_action_request_message" -> emitStoreChanged(actionType, action.message)
            "teacher_broken_log_action_request_start",
            "teacher_broken_log_action_request_error",
            "teacher_broken_log_action_request_finish",
            "teacher_broken_log_action_request_success" -> {
                if (actionType == "teacher_broken_log_action_request_success") {
                    data = (action as TeacherBrokenLogAction).data
                }
                // The event is emitted after the assignment, so a listener that reads data on the
                // success event gets the new value.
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
