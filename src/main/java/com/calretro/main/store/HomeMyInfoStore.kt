/*
 * Stores the MyInfoBean from the last successful home info request and emits a change event for
 * each request stage, which here also includes a verify stage. Listeners get the action type as
 * the event type, plus the message for message actions. The one store is shared through the
 * companion's instance.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.MyInfoBean
import com.calretro.main.action.HomeMyInfoAction

class HomeMyInfoStore : Store() {
    var data: MyInfoBean? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "home_my_info_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "home_my_info_action_request_success" -> {
                // A success action of another class is not rejected: data keeps its previous value
                // and the success event is still emitted.
                if (action is HomeMyInfoAction) {
                    data = action.data
                }
                emitStoreChanged(action.type)
            }
            "home_my_info_action_request_verify" -> {
                // Verify only emits its type and leaves data untouched.
                emitStoreChanged(action.type)
            }
            "home_my_info_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "home_my_info_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "home_my_info_action_request_message" -> {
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
        val instance: HomeMyInfoStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = HomeMyInfoStore()
    }
}
