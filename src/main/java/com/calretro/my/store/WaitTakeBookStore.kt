/*
 * Keeps the UntakeInfo delivered by a WaitTakeBookAction success and announces each stage of that
 * request to listeners as a store-changed event. In onAction, SUCCESS writes data before the event
 * is raised. MESSAGE raises its event with the action's message and returns early. The remaining
 * types fall to the single message-less emit at the end.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.UntakeInfo
import com.calretro.my.action.WaitTakeBookAction

class WaitTakeBookStore : Store() {
    var data: UntakeInfo? = null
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
            WaitTakeBookAction.ACTION_REQUEST_START -> eventType = WaitTakeBookAction.ACTION_REQUEST_START
            WaitTakeBookAction.ACTION_REQUEST_SUCCESS -> {
                this.data = (action as WaitTakeBookAction).data
                eventType = WaitTakeBookAction.ACTION_REQUEST_SUCCESS
            }
            WaitTakeBookAction.ACTION_REQUEST_FINISH -> eventType = WaitTakeBookAction.ACTION_REQUEST_FINISH
            WaitTakeBookAction.ACTION_REQUEST_ERROR -> eventType = WaitTakeBookAction.ACTION_REQUEST_ERROR
            WaitTakeBookAction.ACTION_REQUEST_MESSAGE -> {
                eventType = WaitTakeBookAction.ACTION_REQUEST_MESSAGE
                this.emitStoreChanged(eventType, action.message)
                return
            }
        }
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType)
        }
    }

    companion object {
        val instance: WaitTakeBookStore
            get() = Holder.instance
    }

    private object Holder {
        /**
         * A Kotlin object initializes on first access, so the store is created the first time
         * instance is read, and the same object is returned afterwards.
         */
        val instance = WaitTakeBookStore()
    }
}
