/*
 * Keeps the latest result of the distribute-to-personal scan request and turns its request actions
 * into store change events. onAction switches on the type string: only the success branch writes
 * data, the message branch forwards action.message, and the rest re-emit just the type. Callers
 * reach the one instance through the companion getter.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanDistributeBookToPersonalInfo
import com.calretro.console.action.AdminScanDistributeBookToPersonalAction

class AdminScanDistributeBookToPersonalStore : Store() {
    var data: AdminScanDistributeBookToPersonalInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_scan_distribute_book_to_personal_action_request_finish", "admin_scan_distribute_book_to_personal_action_request_error", "admin_scan_distribute_book_to_personal_action_request_start" -> emitStoreChanged(
                action.type
            )
            "admin_scan_distribute_book_to_personal_action_request_message" -> emitStoreChanged(
                action.type,
                action.message
            )
            "admin_scan_distribute_book_to_personal_action_request_success" -> {
                // Stored before emitting, so listeners reacting to the success event read the new
                // value; the cast requires an AdminScanDistributeBookToPersonalAction.
                data = (action as AdminScanDistributeBookToPersonalAction).data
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

    /**
     * Holder is initialized on the first read of instance, so the store is built lazily and the
     * same object is returned on every later read.
     */
    private object Holder {
        val instance = AdminScanDistributeBookToPersonalStore()
    }

    companion object {
        val instance: AdminScanDistributeBookToPersonalStore
            get() {
                return Holder.instance
            }
    }
}
