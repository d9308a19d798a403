/*
 * Keeps the latest result of the distribute-book scan request and turns its request actions into
 * store change events. onAction matches the action's type string: the success type stores data
 * before emitting, the message type passes its text along, and the other listed types re-emit only
 * their type.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanDistributeBookInfo
import com.calretro.console.action.AdminScanDistributeBookAction

class AdminScanDistributeBookStore : Store() {
    var data: AdminScanDistributeBookInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        // The scan-page success type is forwarded like start, error and finish and leaves data
        // unchanged; any type not listed here is ignored.
        when (action.type) {
            "admin_scan_distribute_book_action_request_start", "admin_scan_distribute_book_scan_page_action_request_success", "admin_scan_distribute_book_action_request_error", "admin_scan_distribute_book_action_request_finish" -> emitStoreChanged(
                action.type
            )
            "admin_scan_distribute_book_action_request_success" -> {
                // A success-typed action must be an AdminScanDistributeBookAction or the cast
                // throws; the stored value then stays through later start or error events.
                data = (action as AdminScanDistributeBookAction).data
                emitStoreChanged(action.type)
            }
            "admin_scan_distribute_book_action_request_message" -> {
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
        val instance = AdminScanDistributeBookStore()
    }

    companion object {
        val instance: AdminScanDistributeBookStore
            get() {
                return Holder.instance
            }
    }
}
