/*
 * Holds the AdminClassBreakInfo result and emits a change event for each recognised request phase.
 * The five type strings share one prefix and differ only in their suffix; any other type is
 * ignored. Data changes only on success and is never cleared, so it stays in place through later
 * failed requests.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminClassBreakInfo
import com.calretro.console.action.AdminBreakBySchoolAction

class AdminBreakBySchoolStore : Store() {
    companion object {
        val instance: AdminBreakBySchoolStore
            get() = AdminBreakBySchoolStore.Holder.instance
    }

    private object Holder {
        val instance = AdminBreakBySchoolStore()
    }

    var data: AdminClassBreakInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_break_by_school_action_request_success" -> {
                // If a non-AdminBreakBySchoolAction arrives with this success type, the cast
                // throws ClassCastException.
                data = (action as AdminBreakBySchoolAction).data
                emitStoreChanged(action.type)
            }

            "admin_break_by_school_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }

            "admin_break_by_school_action_request_start" -> {
                emitStoreChanged(action.type)
            }

            "admin_break_by_school_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "admin_break_by_school_action_request_error" -> {
                emitStoreChanged(action.type)
            }
        }
    }

    /**
     * Builds the event without a message; the overload below adds the text.
     */
    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }
}
