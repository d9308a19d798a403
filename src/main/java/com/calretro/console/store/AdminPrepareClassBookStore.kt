/*
 * Keeps the class-book preparation result in one shared store and signals both its load lifecycle
 * and a separate finish-prepare success. The five prepare types follow the usual pattern: success
 * stores the payload and the rest only emit. The finish-prepare type emits its own event without
 * changing data, so listeners can tell it apart from the load's own finish.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminPrepareClassBook
import com.calretro.console.action.AdminPrepareClassBookAction

class AdminPrepareClassBookStore : Store() {
    companion object {
        val instance: AdminPrepareClassBookStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = AdminPrepareClassBookStore()
    }

    var data: AdminPrepareClassBook? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_prepare_class_book_action_request_success" -> {
                // Data is replaced before the emit, so a listener handling this success type
                // already reads the new preparation payload.
                data = (action as AdminPrepareClassBookAction).data
                emitStoreChanged(action.type)
            }

            "admin_prepare_class_book_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }

            "admin_prepare_class_book_action_request_start" -> {
                emitStoreChanged(action.type)
            }

            "admin_prepare_class_book_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "admin_prepare_class_book_action_request_error" -> {
                emitStoreChanged(action.type)
            }

            "admin_finish_prepare_class_book_action_request_success" -> {
                // This string differs from the request_finish type above, so listeners must match
                // it separately; it leaves data unchanged.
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
