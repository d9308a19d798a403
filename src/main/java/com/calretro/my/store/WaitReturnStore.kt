package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BorrowUnReturnInfo
import com.calretro.my.action.WaitReturnAction

/**
 * Caches the last BorrowUnReturnInfo. It also relays buy-order and sign results, which never
 * change data.
 */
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
            WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_START
            -> eventType = WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_START
            WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_SUCCESS -> {
                // Only this branch writes data. The cast throws if a non-WaitReturnAction carries
                // this type.
                this.data = (action as WaitReturnAction).getData()
                eventType = WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_SUCCESS
            }
            WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_FINISH -> eventType = WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_FINISH
            WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_ERROR -> eventType = WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_ERROR
            WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_MESSAGE -> {
                eventType = WaitReturnAction.WAIT_RETURN_ACTION_REQUEST_MESSAGE
                // Returns so the final check does not emit this type again without the message.
                this.emitStoreChanged(eventType, action.getMessage())
                return
            }
            // Sent with the message like MESSAGE, and returns for the same reason.
            WaitReturnAction.WAIT_RETURN_BUY_BOOK_ORDER_ACTION_REQUEST_SUCCESS -> {
                eventType = WaitReturnAction.WAIT_RETURN_BUY_BOOK_ORDER_ACTION_REQUEST_SUCCESS
                this.emitStoreChanged(eventType, action.getMessage())
                return
            }
            // These two reach the final emit without any message and leave data untouched.
            WaitReturnAction.WAIT_RETURN_SIGN_MONEY_ERROR -> eventType = WaitReturnAction.WAIT_RETURN_SIGN_MONEY_ERROR
            WaitReturnAction.WAIT_RETURN_SIGN_BOOK_SUCCESS ->eventType = WaitReturnAction.WAIT_RETURN_SIGN_BOOK_SUCCESS
        }
        // Types not matched above emit nothing.
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType)
        }
    }

    companion object {
        val instance: WaitReturnStore
            get() = Holder.instance
    }

    /**
     * Created once, on first access.
     */
    private object Holder {
        val instance = WaitReturnStore()
    }
}
