/*
 * Keeps the latest result of the distribute-to-teacher scan request and turns its request actions
 * into store change events. The success branch assigns data and then emits, so a listener handling
 * that event sees the new value. The message branch adds action.message to the event, and the
 * other three listed types emit their type only.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanDistributeBookToTeacherInfo
import com.calretro.console.action.AdminScanDistributeBookToTeacherAction

class AdminScanDistributeBookToTeacherStore : Store() {
    var data: AdminScanDistributeBookToTeacherInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_scan_distribute_book_to_teacher_action_request_finish", "admin_scan_distribute_book_to_teacher_action_request_error", "admin_scan_distribute_book_to_teacher_action_request_start" -> emitStoreChanged(
                action.type
            )
            "admin_scan_distribute_book_to_teacher_action_request_message" -> emitStoreChanged(
                action.type,
                action.message
            )
            "admin_scan_distribute_book_to_teacher_action_request_success" -> {
                // Requires an AdminScanDistributeBookToTeacherAction; data keeps this value until
                // the next success, since start and error do not reset it.
                data = (action as AdminScanDistributeBookToTeacherAction).data
                emitStoreChanged(action.type)
            }
        }
    }

    /**
     * Builds the event from the type alone; the overload below also carries message text for the
     * message branch.
     */
    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    private object Holder {
        val instance = AdminScanDistributeBookToTeacherStore()
    }

    companion object {
        val instance: AdminScanDistributeBookToTeacherStore
            get() {
                return Holder.instance
            }
    }
}
