/*
 * Keeps the HomeInfo from the last successful home request and emits a change event, typed by the
 * action type, for each stage of that request. Only the success branch writes data, and it writes
 * before emitting.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.HomeInfo
import com.calretro.main.action.HomeAction

class HomeStore : Store() {
    var data: HomeInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "home_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "home_action_request_success" -> {
                this.data = (action as HomeAction).data
                emitStoreChanged(action.type)
            }
            "home_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "home_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "home_action_request_message" -> {
                // This is the one branch that builds its event with a second argument, the
                // action's message.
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
        val instance: HomeStore
            get() = Holder.instance
    }

    /**
     * Holder is a nested object, so the single HomeStore is created on the first read of instance.
     */
    private object Holder {
        val instance = HomeStore()
    }
}
