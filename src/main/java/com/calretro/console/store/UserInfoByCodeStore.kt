/*
 * Keeps the BarcodeInfo from the latest successful barcode-info request and turns each of that
 * request's five lifecycle action types into a store-changed event. The message type also carries
 * the action's message text, and any other type is ignored.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BarcodeInfo
import com.calretro.console.action.UserInfoByCodeAction

class UserInfoByCodeStore : Store() {
    var data: BarcodeInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "barcode_info_action_request_finish" -> emitStoreChanged(action.type)
            "barcode_info_action_request_error" -> emitStoreChanged(action.type)
            "barcode_info_action_request_message" -> emitStoreChanged(action.type, action.message)
            "barcode_info_action_request_start" -> emitStoreChanged(action.type)
            "barcode_info_action_request_success" -> {
                // Assigned before emitting so listeners on the success event see it; the action
                // must be a UserInfoByCodeAction or the cast throws.
                data = (action as UserInfoByCodeAction).data
                emitStoreChanged(action.type)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String): StoreChangedEvent = StoreChangedEvent(type, msg)

    companion object {
        val instance: UserInfoByCodeStore
            get() = Holder.instance
    }

    /**
     * The single store is created lazily on the first read of instance and shared by every caller.
     */
    private object Holder {
        val instance = UserInfoByCodeStore()
    }
}
