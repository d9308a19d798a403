/*
 * Keeps the latest result of the returned-book scan request and turns its request actions into
 * store change events. Start, finish and error re-emit their type, the message type adds its text,
 * and success stores data before emitting. One shared instance is reached through the companion
 * getter.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanReturnBookInfo
import com.calretro.console.action.AdminScanReturnedBookAction

class AdminScanReturnedBookStore : Store() {
    var data: AdminScanReturnBookInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_scan_returned_book_action_request_start", "admin_scan_returned_book_action_request_finish", "admin_scan_returned_book_action_request_error" -> emitStoreChanged(
                action.type
            )
            "admin_scan_returned_book_action_request_success" -> {
                // The cast requires an AdminScanReturnedBookAction; the value stays until the next
                // success event.
                data = (action as AdminScanReturnedBookAction).data
                emitStoreChanged(action.type)
            }
            "admin_scan_returned_book_action_request_message" -> {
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

    private object Holder {
        val instance = AdminScanReturnedBookStore()
    }

    companion object {
        val instance: AdminScanReturnedBookStore
            get() {
                return Holder.instance
            }
    }
}
