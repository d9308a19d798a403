/*
 * Keeps the latest result of the unreturned-book scan and turns its request actions into store
 * change events. The type strings it matches begin with admin_scan_return_book, and data has the
 * same AdminScanReturnBookInfo type as the returned-book store. Only success writes data; the
 * other listed types emit, with text for the message type.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanReturnBookInfo
import com.calretro.console.action.AdminScanUnreturnBookAction

class AdminScanUnreturnBookStore : Store() {
    var data: AdminScanReturnBookInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_scan_return_book_action_request_success" -> {
                // Requires an AdminScanUnreturnBookAction; data is replaced here and nowhere else,
                // so it is still null before the first success.
                data = (action as AdminScanUnreturnBookAction).data
                emitStoreChanged(action.type)
            }
            "admin_scan_return_book_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "admin_scan_return_book_action_request_error", "admin_scan_return_book_action_request_start", "admin_scan_return_book_action_request_finish" -> emitStoreChanged(
                action.type
            )
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    private object Holder {
        val instance = AdminScanUnreturnBookStore()
    }

    companion object {
        val instance: AdminScanUnreturnBookStore
            get() {
                return Holder.instance
            }
    }
}
