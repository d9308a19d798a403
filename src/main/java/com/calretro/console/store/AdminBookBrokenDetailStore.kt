/*
 * Keeps the latest broken-book detail result in one shared store and reports each stage of its
 * request as a change event. onAction matches the action's type string exactly, and any type not
 * listed is ignored. Only the success type copies the payload into data. The start, finish and
 * error types emit the type alone, and the message type also passes the action's message.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminBookBrokenDetailInfo
import com.calretro.console.action.AdminBookBrokenDetailAction

class AdminBookBrokenDetailStore : Store() {
    companion object {
        val instance: AdminBookBrokenDetailStore
            get() = Holder.instance
    }

    /**
     * Kotlin initialises this object on its first access, so the instance getter always returns
     * the same store.
     */
    private object Holder {
        val instance = AdminBookBrokenDetailStore()
    }

    var data: AdminBookBrokenDetailInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_book_broken_detail_action_request_success" -> {
                // Every other type, including error, leaves data as it was: the last successful
                // payload, or null if none has arrived.
                data = (action as AdminBookBrokenDetailAction).data
                emitStoreChanged(action.type)
            }
            "admin_book_broken_detail_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "admin_book_broken_detail_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "admin_book_broken_detail_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "admin_book_broken_detail_action_request_error" -> {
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
