/*
 * Caches the HomeTodoInfo of the last successful request and tells listeners about each request
 * stage through change events named after the action type. State changes only on success; start,
 * error and finish just notify and leave data as it was.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.HomeTodoInfo
import com.calretro.main.action.HomeTodoAction

class HomeTodoStore : Store() {
    var data: HomeTodoInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "home_todo_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "home_todo_action_request_success" -> {
                // Throws ClassCastException before emitting if a success-typed action is not a
                // HomeTodoAction.
                this.data = (action as HomeTodoAction).data
                emitStoreChanged(action.type)
            }
            "home_todo_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "home_todo_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "home_todo_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }

    /**
     * Builds the event from the type alone, for every branch except message.
     */
    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    companion object {
        val instance: HomeTodoStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = HomeTodoStore()
    }
}
