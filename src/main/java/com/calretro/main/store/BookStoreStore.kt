/*
 * Caches the result of a book search and turns find_book request actions into store-changed events
 * for subscribers. Only the success action writes data. The message action forwards its text, and
 * unknown action types produce no event.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.FindBookResultBean
import com.calretro.main.action.BookStoreAction

class BookStoreStore : Store() {
    companion object {
        val instance: BookStoreStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = BookStoreStore()
    }

    /**
     * Stays at the last successful result, because error and finish actions do not clear it.
     */
    var data: FindBookResultBean? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "find_book_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "find_book_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "find_book_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "find_book_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "find_book_action_request_success" -> {
                // A success action of any other class throws ClassCastException at this cast
                // before any event is emitted.
                data = (action as BookStoreAction).data
                emitStoreChanged(action.type)
            }
            else -> {
            }
        }
    }

    /**
     * Builds the event for a bare type, with no message attached.
     */
    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }
}
