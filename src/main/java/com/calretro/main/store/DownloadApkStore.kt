/*
 * Holds the downloaded APK response and relays download request actions as store-changed events. A
 * success action stores the body before emitting, the message action forwards its text, and other
 * types are dropped without an event.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.main.action.DownloadApkAction

import okhttp3.ResponseBody

class DownloadApkStore : Store() {
    companion object {
        val instance: DownloadApkStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = DownloadApkStore()
    }

    /**
     * An OkHttp ResponseBody is a stream that can be consumed only once. The first reader takes
     * the bytes, and the body stays here until the next success replaces it.
     */
    var data: ResponseBody? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "download_apk_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "download_apk_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "download_apk_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "download_apk_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "download_apk_action_request_success" -> {
                // The cast throws ClassCastException if a success action is not a
                // DownloadApkAction.
                data = (action as DownloadApkAction).data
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
