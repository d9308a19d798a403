/*
 * Keeps the PublicInfo from the last successful request and turns each request stage into a change
 * event whose type is the action type. Only onAction's success branch writes data, and the private
 * setter keeps other code from changing it.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.PublicInfo
import com.calretro.main.action.PublicAction

/**
 * 公共
 */
class PublicStore : Store() {
    var data: PublicInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "public_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "public_action_request_success" -> {
                // The cast throws ClassCastException if a success-typed action is not a
                // PublicAction; data then keeps its old value and no event is emitted.
                this.data = (action as PublicAction).data
                emitStoreChanged(action.type)
            }
            "public_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "public_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "public_action_request_message" -> {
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
        val instance: PublicStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = PublicStore()
    }
}
