/*
 * Holds the person wait-publish result and also relays a publish-success signal to the same
 * listeners. Five type strings follow the usual request lifecycle, and only their success type
 * writes data. A sixth type emits a change but leaves data alone. After it, data still holds the
 * list fetched before the publish.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminPersonWaitPublishInfo
import com.calretro.console.action.AdminPersonWaitPublishAction

class AdminPersonWaitPublishStore : Store() {
    companion object {
        val instance: AdminPersonWaitPublishStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = AdminPersonWaitPublishStore()
    }

    var data: AdminPersonWaitPublishInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_person_wait_publish_action_request_success" -> {
                // Throws ClassCastException if an action of another class arrives with this
                // success type.
                data = (action as AdminPersonWaitPublishAction).data
                emitStoreChanged(action.type)
            }
            "admin_person_wait_publish_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "admin_person_wait_publish_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "admin_person_wait_publish_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "admin_person_wait_publish_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "admin_person_publish_book_success_action_request" -> {
                // This type has a different prefix from the other five; it emits the bare type and
                // reads no payload.
                emitStoreChanged(action.type)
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
