/*
 * Caches the FindInfo from the last successful find request and reports every request stage to
 * listeners as a change event carrying the action type. onAction is the single entry point, and
 * data can be written only there.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.FindInfo
import com.calretro.main.action.FindAction

class FindStore : Store() {
    var data: FindInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "find_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "find_action_request_success" -> {
                // The cast throws ClassCastException if a success-typed action is not a
                // FindAction, so data keeps its old value and no event is emitted.
                this.data = (action as FindAction).data
                emitStoreChanged(action.type)
            }
            "find_action_request_error" -> {
                // Errors do not clear data, so the last successful result stays readable.
                emitStoreChanged(action.type)
            }
            "find_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "find_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    companion object {
        val instance: FindStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = FindStore()
    }
}
