/*
 * Holds the BorrowUnReturnInfo from the latest WaitReturnAction success and relays that request's
 * stages, plus buy-order and sign results, as store-changed events. Only SUCCESS changes data.
 * MESSAGE and BUY_BOOK_ORDER_SUCCESS emit with the action's message and return. Every other listed
 * type reaches the shared emit at the end, which sends the type alone.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BorrowUnReturnInfo
import com.calretro.my.action.WaitReturnAction

class WaitReturnStore : Store() {
    var data: BorrowUnReturnInfo? = null
        private set

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    override fun onAction(action: Action<Any>) {
        var eventType: String? = null
        when (action.type) {
            // Start only announces the request; data from an earlier success stays in place.
            WaitReturnAction.ACTION_REQUEST_START
            -> eventType = WaitReturnAction.ACTION_REQUEST_START
            WaitReturnAction.ACTION_REQUEST_SUCCESS -> {
                this.data = (action as WaitReturnAction).data
                eventType = WaitReturnAction.ACTION_REQUEST_SUCCESS
            }
            WaitReturnAction.ACTION_REQUEST_FINISH -> eventType = WaitReturnAction.ACTION_REQUEST_FINISH
            WaitReturnAction.ACTION_REQUEST_ERROR -> eventType = WaitReturnAction.ACTION_REQUEST_ERROR
            WaitReturnAction.ACTION_REQUEST_MESSAGE -> {
                eventType = WaitReturnAction.ACTION_REQUEST_MESSAGE
                this.emitStoreChanged(eventType, action.message)
                return
            }
            // A buy-order success leaves data as it is and passes the action's message to
            // listeners, which the generic path below would drop.
            WaitReturnAction.ACTION_REQUEST_BUY_BOOK_ORDER_SUCCESS -> {
                eventType = WaitReturnAction.ACTION_REQUEST_BUY_BOOK_ORDER_SUCCESS
                this.emitStoreChanged(eventType, action.message)
                return
            }
            // Both sign results emit without a message, even the error, and neither touches data.
            WaitReturnAction.ACTION_REQUEST_SIGN_MONEY_ERROR -> eventType = WaitReturnAction.ACTION_REQUEST_SIGN_MONEY_ERROR
            WaitReturnAction.ACTION_REQUEST_SIGN_SUCCESS ->eventType = WaitReturnAction.ACTION_REQUEST_SIGN_SUCCESS
        }
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType)
        }
    }

    companion object {
        val instance: WaitReturnStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = WaitReturnStore()
    }
}
