/*
 * Holds the latest app update info for the flux flow. onAction takes actions from the dispatcher
 * and emits a store-changed event carrying the action type, adding the message for the message
 * action. A success action first saves its payload in data, and any other type is ignored with no
 * event.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AppUpdateInfo
import com.calretro.main.action.AppUpdateAction

class AppUpdateStore : Store() {
    companion object {
        val instance: AppUpdateStore
            get() = Holder.instance
    }

    /**
     * The Holder creates its instance the first time instance is read, so there is one store per
     * process.
     */
    private object Holder {
        val instance = AppUpdateStore()
    }

    var data: AppUpdateInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "app_update_info_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "app_update_info_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "app_update_info_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "app_update_info_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "app_update_info_action_request_success" -> {
                // Only a success action replaces data, so error and finish leave the previous
                // value in place. The cast throws ClassCastException if the action is not an
                // AppUpdateAction.
                data = (action as AppUpdateAction).data
                emitStoreChanged(action.type)
            }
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
