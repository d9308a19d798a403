/*
 * Holds the most recent broken-book list result in one shared store and relays each stage of its
 * request as a change event. onAction switches on the action's type string. Success stores the
 * AdminBookBrokenListAction payload and emits, the message type emits with the action's message,
 * and start, finish and error emit the bare type.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminBookBrokenListInfo
import com.calretro.console.action.AdminBookBrokenListAction

class AdminBookBrokenListStore : Store() {
    companion object {
        val instance: AdminBookBrokenListStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = AdminBookBrokenListStore()
    }

    var data: AdminBookBrokenListInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_book_broken_list_action_request_success" -> {
                // The cast assumes a success-typed action is an AdminBookBrokenListAction; an
                // action of any other class with that type throws ClassCastException.
                data = (action as AdminBookBrokenListAction).data
                emitStoreChanged(action.type)
            }
            "admin_book_broken_list_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "admin_book_broken_list_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "admin_book_broken_list_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "admin_book_broken_list_action_request_error" -> {
                emitStoreChanged(action.type)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    /**
     * Returns an event holding both the type and the text; the one-argument overload above leaves
     * the message out.
     */
    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }
}
