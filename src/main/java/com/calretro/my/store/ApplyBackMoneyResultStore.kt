/*
 * Passes the apply-back-money result request through its stages (start, success, error, finish,
 * message) to listeners as store changes named by the action type, and keeps no data of its own.
 * Listeners tell the stages apart only by the emitted type string.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent

class ApplyBackMoneyResultStore: Store() {


    /**
     * A type that matches no branch falls through the when and does nothing, so a misspelled type
     * string is dropped without any error.
     */
    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "apply_back_money_result_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "apply_back_money_result_action_request_success" -> {
                emitStoreChanged(action.type)
            }
            "apply_back_money_result_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "apply_back_money_result_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "apply_back_money_result_action_request_message" -> {
                // Only this branch forwards the action's message text along with the type.
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    /**
     * The holder object is initialised on its first access, so the shared instance is built lazily
     * when instance is first read.
     */
    private object Holder {
        val instance = ApplyBackMoneyResultStore()
    }

    companion object {
        val instance: ApplyBackMoneyResultStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
}
