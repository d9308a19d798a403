/*
 * Caches the ReadClassRankInfo from the last successful request and reports each stage of that
 * request (start, success, error, finish, message) to listeners as a change event named by the
 * action type. data is null until the first success action has been handled.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ReadClassRankInfo
import com.calretro.main.action.ReadClassRankAction

class ReadClassRankStore : Store() {
    var data: ReadClassRankInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "read_class_rank_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "read_class_rank_action_request_success" -> {
                // Set before the event is emitted, so listeners handling the success event read
                // the new data.
                this.data = (action as ReadClassRankAction).data
                emitStoreChanged(action.type)
            }
            "read_class_rank_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "read_class_rank_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "read_class_rank_action_request_message" -> {
                // Forwards the action's message through the two-argument changedEvent.
                emitStoreChanged(action.type, action.message)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    companion object {
        val instance: ReadClassRankStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = ReadClassRankStore()
    }
}
