/*
 * Keeps the latest AdminStockNowInfo taken from dispatched actions and tells listeners which
 * request phase happened, by emitting a store-changed event named after the action type. onAction
 * filters on the type string. The message type passes its text along with the event. The success
 * type also replaces data before emitting. Every part of the app shares one instance, read through
 * instance.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminStockNowInfo
import com.calretro.console.action.AdminStockNowAction

class AdminStockNowStore : Store() {

    companion object {
        val instance: AdminStockNowStore
            get() = Holder.instance
    }

    /**
     * Holder is initialised on the first read of instance, so the single store is created lazily
     * and exactly once by JVM class loading.
     */
    private object Holder {
        val instance = AdminStockNowStore()
    }

    /**
     * Null until the first plain success arrives. Start, error, finish and put-location success
     * leave the earlier value unchanged.
     */
    var data: AdminStockNowInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        when (actionType) {
            "admin_stock_now_action_request_message" -> emitStoreChanged(actionType, action.message)
            "admin_stock_now_action_request_start",
            "admin_stock_now_action_request_finish",
            "admin_stock_now_action_request_error",
            "admin_stock_now_put_location_action_request_success",
            "admin_stock_now_action_request_success" -> {
                if (actionType == "admin_stock_now_action_request_success") {
                    // The cast assumes any action with this type is an AdminStockNowAction; any
                    // other class throws ClassCastException here.
                    data = (action as AdminStockNowAction).data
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
