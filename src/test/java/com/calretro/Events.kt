package com.calretro

import android.os.Looper
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.squareup.otto.Subscribe
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (replies arrive on it), for up to ten seconds. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    val looper = shadowOf(Looper.getMainLooper())
    looper.idle()
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        looper.idle()
    }
    check(condition()) { "timed out" }
}

/** The events a store emits while this log is subscribed to it, as a screen would see them. */
class Events(private val store: Store) {
    val seen = ArrayList<StoreChangedEvent>()

    init {
        store.register(this)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        seen.add(event)
    }

    /** Waits for an event of this type and returns it; the log unsubscribes afterwards. */
    fun await(type: String): StoreChangedEvent {
        try {
            idleUntil { seen.any { it.type == type } }
        } finally {
            store.unregister(this)
        }
        return seen.first { it.type == type }
    }
}
