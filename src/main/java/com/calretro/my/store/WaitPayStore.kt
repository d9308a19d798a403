/*
 * Caches the WaitPayInfo returned by a WaitPayAction success and converts the request's start,
 * success, finish, error and message stages into store-changed events. The SUCCESS event follows
 * the data update within the same onAction call. data keeps its last value across later errors,
 * and the companion exposes one shared, lazily created instance.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.WaitPayInfo
import com.calretro.my.action.WaitPayAction

class WaitPayStore : Store() {
    var data: WaitPayInfo? = null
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
            WaitPayAction.ACTION_REQUEST_START -> eventType = WaitPayAction.ACTION_REQUEST_START
            WaitPayAction.ACTION_REQUEST_SUCCESS -> {
                // Throws if an action of another class arrives with this type, because the cast
                // needs a WaitPayAction to read data.
                this.data = (action as WaitPayAction).data
                eventType = WaitPayAction.ACTION_REQUEST_SUCCESS
            }
            WaitPayAction.ACTION_REQUEST_FINISH -> eventType = WaitPayAction.ACTION_REQUEST_FINISH
            WaitPayAction.ACTION_REQUEST_ERROR -> eventType = WaitPayAction.ACTION_REQUEST_ERROR
            WaitPayAction.ACTION_REQUEST_MESSAGE -> {
                eventType = WaitPayAction.ACTION_REQUEST_MESSAGE
                this.emitStoreChanged(eventType, action.message)
                return
            }
        }
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType)
        }
    }

    companion object {
        val instance: WaitPayStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = WaitPayStore()
    }
}
