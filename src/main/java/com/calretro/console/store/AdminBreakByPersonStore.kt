/*
 * Stores the per-person break result and broadcasts request progress from one shared store. A
 * success action replaces data with its payload before the change is emitted, so a listener
 * reacting to the success type already sees the new value. Start, finish, error and message
 * actions emit without touching data.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminPersonBreakInfo
import com.calretro.console.action.AdminBreakByPersonAction

class AdminBreakByPersonStore : Store() {
    companion object {
        val instance: AdminBreakByPersonStore
            get() = AdminBreakByPersonStore.Holder.instance
    }

    private object Holder {
        val instance = AdminBreakByPersonStore()
    }

    /**
     * Null until the first success action; the private setter keeps every write inside onAction.
     */
    var data: AdminPersonBreakInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_break_by_person_action_request_success" -> {
                data = (action as AdminBreakByPersonAction).data
                emitStoreChanged(action.type)
            }

            "admin_break_by_person_action_request_message" -> {
                // Passes action.message to the two-argument emit, the only branch here that
                // carries text.
                emitStoreChanged(action.type, action.message)
            }

            "admin_break_by_person_action_request_start" -> {
                emitStoreChanged(action.type)
            }

            "admin_break_by_person_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "admin_break_by_person_action_request_error" -> {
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
