/*
 * Caches MyIntegralInfo from the last successful request and reports each request stage to
 * listeners as a change event typed by the action type. Any action whose type matches none of the
 * five strings is ignored without an event.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.MyIntegralInfo
import com.calretro.main.action.MyIntegralAction

class MyIntegralStore : Store() {
    var data: MyIntegralInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "my_integral_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "my_integral_action_request_success" -> {
                // A success-typed action that is not a MyIntegralAction makes this cast throw
                // ClassCastException, so no success event follows.
                this.data = (action as MyIntegralAction).data
                emitStoreChanged(action.type)
            }
            "my_integral_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "my_integral_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "my_integral_action_request_message" -> {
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
        val instance: MyIntegralStore
            get() = Holder.instance
    }

    private object Holder {
        /**
         * Created lazily on the first read of instance, when the JVM initialises Holder.
         */
        val instance = MyIntegralStore()
    }
}
