/*
 * Holds the PayInfo from the latest successful WXPayAction request and reports every stage of that
 * request as a store-changed event. The payload is stored before the SUCCESS event goes out, so a
 * listener can read data as soon as it is told. Only MESSAGE passes the action's message along.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.PayInfo
import com.calretro.my.action.WXPayAction

class WXPayStore : Store() {
    var data: PayInfo? = null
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
            WXPayAction.ACTION_REQUEST_START -> eventType = WXPayAction.ACTION_REQUEST_START
            WXPayAction.ACTION_REQUEST_SUCCESS -> {
                this.data = (action as WXPayAction).data
                eventType = WXPayAction.ACTION_REQUEST_SUCCESS
            }
            WXPayAction.ACTION_REQUEST_FINISH -> eventType = WXPayAction.ACTION_REQUEST_FINISH
            WXPayAction.ACTION_REQUEST_ERROR -> eventType = WXPayAction.ACTION_REQUEST_ERROR
            WXPayAction.ACTION_REQUEST_MESSAGE -> {
                eventType = WXPayAction.ACTION_REQUEST_MESSAGE
                this.emitStoreChanged(eventType, action.message)
                return
            }
        }
        // Null here means the action type matched no branch, so actions of other families reaching
        // this store are ignored.
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType)
        }
    }

    companion object {
        val instance: WXPayStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = WXPayStore()
    }
}
