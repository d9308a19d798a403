/*
 * Keeps the class wait-publish result in one shared store and relays its request lifecycle. Each
 * action is matched on its type. Success copies the AdminClassWaitPublishAction payload into data
 * and emits, while the other four recognised types only emit. Because data is never reset, a
 * listener handling start or error still reads the previous result.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminClassWaitPublishInfo
import com.calretro.console.action.AdminClassWaitPublishAction

class AdminClassWaitPublishStore : Store() {
    companion object {
        val instance: AdminClassWaitPublishStore
            get() = Holder.instance
    }

    /**
     * Created lazily on the first use of instance and then reused.
     */
    private object Holder {
        val instance = AdminClassWaitPublishStore()
    }

    var data: AdminClassWaitPublishInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_class_wait_publish_action_request_success" -> {
                // Data is assigned before the emit, so success listeners can read the new value
                // straight away.
                data = (action as AdminClassWaitPublishAction).data
                emitStoreChanged(action.type)
            }

            "admin_class_wait_publish_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }

            "admin_class_wait_publish_action_request_start" -> {
                emitStoreChanged(action.type)
            }

            "admin_class_wait_publish_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "admin_class_wait_publish_action_request_error" -> {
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
