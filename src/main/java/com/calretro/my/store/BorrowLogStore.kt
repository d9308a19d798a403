/*
 * Holds the most recently fetched borrow log and re-emits each stage of its request as a store
 * change named by the action type. Only a success action replaces data. Start, error and finish
 * only send a notice.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BorrowLogInfo
import com.calretro.my.action.BorrowLogAction

class BorrowLogStore: Store() {

    /**
     * Null until a success arrives. An error afterwards leaves the previous log in place.
     */
    var data: BorrowLogInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "borrow_log_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "borrow_log_action_request_success" -> {
                // The cast throws ClassCastException if an action of another class carries this
                // type string.
                val actualAction = action as BorrowLogAction
                this.data = actualAction.data
                emitStoreChanged(action.type)
            }
            "borrow_log_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "borrow_log_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "borrow_log_action_request_message" -> {
                // This is the only branch that sends the action's message along with the type.
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    /**
     * Built the first time instance is read, then shared on every later read.
     */
    private object Holder {
        val instance = BorrowLogStore()
    }

    companion object {
        val instance: BorrowLogStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
}
