/*
 * Holds the NoticeInfo from the last successful notice request and emits a change event, typed by
 * the action, for each request stage. Error and finish leave data unchanged, so after a failed
 * request data still holds the previous result.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.NoticeInfo
import com.calretro.main.action.NoticeAction

class NoticeStore : Store() {
    var data: NoticeInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "notice_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "notice_action_request_success" -> {
                // Writing before emitting means listeners see the new NoticeInfo on the success
                // event.
                this.data = (action as NoticeAction).data
                emitStoreChanged(action.type)
            }
            "notice_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "notice_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "notice_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }

    /**
     * Builds a single-argument event for every branch but message.
     */
    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    /**
     * Gives the message branch an event that also carries the action's message.
     */
    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    companion object {
        val instance: NoticeStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = NoticeStore()
    }
}
