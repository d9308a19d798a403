/*
 * Keeps the TeacherDistributeBookInfo from the latest successful distribute-book request and
 * re-emits its start, error, finish, success and message action types as store-changed events.
 * Other types are ignored. Only the message type adds action.message to the event. Only success
 * writes data, and it does so before emitting. The lazily built instance in Holder is the one
 * every caller shares.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.TeacherDistributeBookInfo
import com.calretro.console.action.TeacherDistributeBookAction

class TeacherDistributeBookStore : Store() {
    companion object {
        val instance: TeacherDistributeBookStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = TeacherDistributeBookStore()
    }

    /**
     * Null until a success has been handled. It is then replaced on each later success and never
     * reset.
     */
    var data: TeacherDistributeBookInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        when (actionType) {
            "teacher_distribute_book_action_request_message" -> emitStoreChanged(actionType, action.message)
            "teacher_distribute_book_action_request_start",
            "teacher_distribute_book_action_request_error",
            "teacher_distribute_book_action_request_finish",
            "teacher_distribute_book_action_request_success" -> {
                if (actionType == "teacher_distribute_book_action_request_success") {
                    // Casting ties this success type to TeacherDistributeBookAction. A differently
                    // typed action with the same type string throws.
                    data = (action as TeacherDistributeBookAction).data
                }
                emitStoreChanged(actionType)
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
