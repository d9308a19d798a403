/*
 * Keeps the latest result of the book search request and turns its request actions into store
 * change events. onAction matches the type string: success stores data then emits, the message
 * type forwards action.message, and start, error and finish emit their type alone. Unlisted types
 * are ignored.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminSearchBookInfo
import com.calretro.console.action.AdminSearchBookAction

class AdminSearchBookStore : Store() {
    var data: AdminSearchBookInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_search_book_action_request_message" -> emitStoreChanged(
                action.type,
                action.message
            )
            "admin_search_book_action_request_finish", "admin_search_book_action_request_error", "admin_search_book_action_request_start" -> emitStoreChanged(
                action.type
            )
            "admin_search_book_action_request_success" -> {
                // The cast requires an AdminSearchBookAction; a later search success overwrites
                // this value.
                data = (action as AdminSearchBookAction).data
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

    private object Holder {
        val instance = AdminSearchBookStore()
    }

    companion object {
        val instance: AdminSearchBookStore
            get() {
                return Holder.instance
            }
    }
}
