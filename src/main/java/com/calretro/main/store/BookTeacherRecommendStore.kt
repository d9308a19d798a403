/*
 * Stores teacher book recommendations and relays teacher_recommend request actions as
 * store-changed events. Start, error and finish pass the type through, and the message action also
 * forwards action.message. Success saves the payload before emitting, and anything else is
 * silently dropped.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BookTeacherRecommendInfo
import com.calretro.main.action.BookTeacherRecommendAction

class BookTeacherRecommendStore : Store() {
    companion object {
        val instance: BookTeacherRecommendStore
            get() = Holder.instance
    }

    /**
     * The Holder's instance is created the first time instance is read, not when the store class
     * loads.
     */
    private object Holder {
        val instance = BookTeacherRecommendStore()
    }

    /**
     * Null until a success action arrives; later errors leave the last payload readable.
     */
    var data: BookTeacherRecommendInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val type = action.type
        when (type) {
            "teacher_recommend_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "teacher_recommend_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "teacher_recommend_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "teacher_recommend_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "teacher_recommend_action_request_success" -> {
                // The cast requires a BookTeacherRecommendAction and throws for any other action
                // class.
                data = (action as BookTeacherRecommendAction).data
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
