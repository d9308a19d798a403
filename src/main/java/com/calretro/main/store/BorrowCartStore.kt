/*
 * Tracks the borrow cart for the flux flow. A plain success action loads the cart into data, while
 * the extra success variants for money, borrowing, next steps and book deletion only emit their
 * type as an event and leave data untouched. The message action and next_yes are the only types
 * that forward the action's message, and unknown types are ignored.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BorrowCartInfo
import com.calretro.main.action.BorrowCartAction

class BorrowCartStore : Store() {
    companion object {
        val instance: BorrowCartStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = BorrowCartStore()
    }

    /**
     * Not cleared by the delete-book success, so it shows the cart as last loaded until another
     * plain success action replaces it.
     */
    var data: BorrowCartInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val type = action.type
        when (type) {
            "borrow_cart_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "borrow_cart_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "borrow_cart_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "borrow_cart_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "borrow_cart_action_request_success" -> {
                // Only this branch casts; it throws if the action is not a BorrowCartAction.
                data = (action as BorrowCartAction).data
                emitStoreChanged(action.type)
            }
            "borrow_cart_action_request_success_money_empty" -> emitStoreChanged(action.type)
            "borrow_cart_action_request_success_borrow" -> emitStoreChanged(action.type)
            "borrow_cart_action_request_success_next_no" -> emitStoreChanged(action.type)
            "borrow_cart_action_request_success_next_yes" -> emitStoreChanged(
                action.type,
                action.message
            )
            "borrow_cart_delete_book_action_request_success" -> emitStoreChanged(action.type)
            else -> {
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
