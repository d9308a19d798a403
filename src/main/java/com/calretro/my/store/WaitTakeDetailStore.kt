/*
 * Holds the UnTakeDetail of the latest WaitTakeDetailAction success and reports that request's
 * lifecycle as store-changed events. A success replaces data and then emits. Start, finish and
 * error emit without touching it, so an error after an earlier success leaves the older detail
 * readable. Unlisted action types produce no event.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.UnTakeDetail
import com.calretro.my.action.WaitTakeDetailAction

class WaitTakeDetailStore : Store() {
    var data: UnTakeDetail? = null
        private set

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    /**
     * Runs once per dispatched action. MESSAGE is the only type whose event carries the action's
     * message, and it returns before the generic emit, so only one event is sent.
     */
    override fun onAction(action: Action<Any>) {
        var eventType: String? = null
        when (action.type) {
            WaitTakeDetailAction.ACTION_REQUEST_START -> eventType = WaitTakeDetailAction.ACTION_REQUEST_START
            WaitTakeDetailAction.ACTION_REQUEST_SUCCESS -> {
                this.data = (action as WaitTakeDetailAction).data
                eventType = WaitTakeDetailAction.ACTION_REQUEST_SUCCESS
            }
            WaitTakeDetailAction.ACTION_REQUEST_FINISH -> eventType = WaitTakeDetailAction.ACTION_REQUEST_FINISH
            WaitTakeDetailAction.ACTION_REQUEST_ERROR -> eventType = WaitTakeDetailAction.ACTION_REQUEST_ERROR
            WaitTakeDetailAction.ACTION_REQUEST_MESSAGE -> {
                eventType = WaitTakeDetailAction.ACTION_REQUEST_MESSAGE
                this.emitStoreChanged(eventType, action.message)
                return
            }
        }
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType)
        }
    }

    companion object {
        val instance: WaitTakeDetailStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = WaitTakeDetailStore()
    }
}
