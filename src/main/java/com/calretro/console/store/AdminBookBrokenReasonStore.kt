/*
 * Caches the broken-book reason result and lets listeners follow its request lifecycle. Actions
 * are matched by exact type string, and a type not listed falls through the when with no effect.
 * Only the success branch writes data, so a later error or message keeps the previously loaded
 * reasons in place.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminBookBrokenReasonInfo
import com.calretro.console.action.AdminBookBrokenReasonAction

class AdminBookBrokenReasonStore : Store() {
    companion object {
        val instance: AdminBookBrokenReasonStore
            get() = Holder.instance
    }

    /**
     * Created once, on the first read of instance, and returned on every read after that.
     */
    private object Holder {
        val instance = AdminBookBrokenReasonStore()
    }

    var data: AdminBookBrokenReasonInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_book_broken_reason_action_request_success" -> {
                data = (action as AdminBookBrokenReasonAction).data
                emitStoreChanged(action.type)
            }
            "admin_book_broken_reason_action_request_message" -> {
                // Only this branch forwards text. Error emits the type alone, so error text
                // reaches listeners only through a separate message action.
                emitStoreChanged(action.type, action.message)
            }
            "admin_book_broken_reason_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "admin_book_broken_reason_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "admin_book_broken_reason_action_request_error" -> {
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
