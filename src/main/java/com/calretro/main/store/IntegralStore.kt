/*
 * Holds the IntegralInfo from the last successful integral request and turns each request stage
 * into a change event whose type is the action type. data starts null and stays null until the
 * first success action arrives, so readers must handle null.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.IntegralInfo
import com.calretro.main.action.IntegralAction

class IntegralStore : Store() {
    var data: IntegralInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "integral_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "integral_action_request_success" -> {
                // Assigning before emitStoreChanged lets a listener read the new data while
                // handling the success event.
                this.data = (action as IntegralAction).data
                emitStoreChanged(action.type)
            }
            "integral_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "integral_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "integral_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    /**
     * Used for message actions, which carry text alongside the type.
     */
    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    companion object {
        val instance: IntegralStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = IntegralStore()
    }
}
