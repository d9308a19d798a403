/*
 * Caches the AdminStockUnsignInfo from the last successful fetch action and re-emits each matching
 * action type as a store-changed event. Action types not listed in onAction are ignored and
 * produce no event. Only the message type forwards action.message. The do and delay success types
 * notify listeners but leave data unchanged. The single shared store is reached through instance.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminStockUnsignInfo
import com.calretro.console.action.AdminStockUnsignAction

class AdminStockUnsignStore : Store() {
    companion object {
        val instance: AdminStockUnsignStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = AdminStockUnsignStore()
    }

    /**
     * Stays null before the first fetch success and is never cleared afterwards, so readers must
     * handle null and may see a stale result after an error.
     */
    var data: AdminStockUnsignInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        when (actionType) {
            "admin_stock_unsign_action_request_message" -> emitStoreChanged(actionType, action.message)
            "admin_stock_unsign_action_request_start",
            "admin_stock_unsign_action_request_finish",
            "admin_stock_unsign_action_request_error",
            "admin_stock_unsign_do_action_request_success",
            "admin_stock_unsign_delay_action_request_success",
            "admin_stock_unsign_action_request_success" -> {
                // Only the fetch success carries new data. The do and delay successes fall through
                // to the plain emit, so listeners can react without the cached info being
                // overwritten.
                if (actionType == "admin_stock_unsign_action_request_success") {
                    data = (action as AdminStockUnsignAction).data
                }
                emitStoreChanged(actionType)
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
