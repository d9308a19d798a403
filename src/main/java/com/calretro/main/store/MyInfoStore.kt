/*
 * Keeps the MyInfoBean from the last successful info request and emits a change event for each
 * request stage, one of which is a verify stage. Every event carries the action type, and message
 * events also carry the action's message. A single instance is shared through the companion.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.MyInfoBean
import com.calretro.main.action.MyInfoAction

class MyInfoStore : Store() {
    var data: MyInfoBean? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "my_info_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "my_info_action_request_success" -> {
                // This is a type check instead of a cast: a success action of another class leaves
                // data as it was but still emits the success event.
                if (action is MyInfoAction) {
                    data = action.data
                }
                emitStoreChanged(action.type)
            }
            "my_info_action_request_verify" -> {
                emitStoreChanged(action.type)
            }
            "my_info_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "my_info_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "my_info_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    companion object {
        val instance: MyInfoStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = MyInfoStore()
    }
}
