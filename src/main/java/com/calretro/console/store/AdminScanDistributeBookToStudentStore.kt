/*
 * Keeps the latest result of the distribute-to-student scan request and turns its request actions
 * into store change events. Only the success type writes data; the message type forwards
 * action.message, and the start, error and finish types re-emit their type alone. Listeners read
 * data after the success event arrives.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanDistributeBookToStudentInfo
import com.calretro.console.action.AdminScanDistributeBookToStudentAction

class AdminScanDistributeBookToStudentStore : Store() {
    var data: AdminScanDistributeBookToStudentInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        // Types not named in any branch fall through without effect, so actions meant for other
        // stores are ignored here.
        when (action.type) {
            "admin_scan_distribute_book_to_student_action_request_message" -> emitStoreChanged(
                action.type,
                action.message
            )
            "admin_scan_distribute_book_to_student_action_request_finish", "admin_scan_distribute_book_to_student_action_request_error", "admin_scan_distribute_book_to_student_action_request_start" -> emitStoreChanged(
                action.type
            )
            "admin_scan_distribute_book_to_student_action_request_success" -> {
                // The cast throws unless the success-typed action is an
                // AdminScanDistributeBookToStudentAction; data is replaced only here, never
                // cleared.
                data = (action as AdminScanDistributeBookToStudentAction).data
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
        val instance = AdminScanDistributeBookToStudentStore()
    }

    companion object {
        val instance: AdminScanDistributeBookToStudentStore
            get() {
                return Holder.instance
            }
    }
}
