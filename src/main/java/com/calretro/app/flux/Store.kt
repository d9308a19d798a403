/*
 * Base for flux stores: a subclass handles dispatched actions in onAction and announces changes
 * through emitStoreChanged. That method posts the StoreChangedEvent built by the subclass's
 * changedEvent overloads on a private Otto bus, one bus per store. Views register with the store
 * to receive those events, and bus errors on register or unregister are logged, not thrown.
 */
package com.calretro.app.flux

import android.util.Log
import com.squareup.otto.Bus

abstract class Store{
    abstract fun onAction(action: Action<Any>)

    private val bus = Bus()

    fun register(view: Any) {
        try {
            bus.register(view)
        } catch (e: Exception) {
            Log.e("Store-register", e.message)
        }
    }

    fun unregister(view: Any) {
        try {
            bus.unregister(view)
        } catch (e: Exception) {
            Log.e("Store-unregister", e.message)
        }
    }

    fun emitStoreChanged(type: String) {
        bus.post(changedEvent(type))
    }

    fun emitStoreChanged(type: String, msg: String) {
        bus.post(changedEvent(type, msg))
    }

    abstract fun changedEvent(type: String): StoreChangedEvent

    abstract fun changedEvent(type: String, msg: String): StoreChangedEvent
}
