/*
 * Caches the TeacherRecommendInfo from the last successful recommend-book fetch and relays request
 * phases as store-changed events named by type. The cancel-recommend success is also accepted. It
 * emits an event, so a screen can react to a cancellation, but it keeps the cached recommendation
 * data. The message type forwards its text. Callers share one store through instance.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.TeacherRecommendInfo
import com.calretro.console.action.TeacherRecommendBookAction

class TeacherRecommendBookStore : Store() {
    companion object {
        val instance: TeacherRecommendBookStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = TeacherRecommendBookStore()
    }

    /**
     * Null before the first fetch success. Cancel success does not remove entries from it, so it
     * may list a cancelled recommendation until the next fetch.
     */
    var data: TeacherRecommendInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        when (actionType) {
            "teacher_recommend_book_action_request_message" -> emitStoreChanged(actionType, action.message)
            "teacher_recommend_book_action_request_start",
            "teacher_cancel_recommend_book_action_request_success",
            "teacher_recommend_book_action_request_error",
            "teacher_recommend_book_action_request_finish",
            "teacher_recommend_book_action_request_success" -> {
                // Exact match on the fetch success string. Cancel success fails this test and only
                // emits.
                if (actionType == "teacher_recommend_book_action_request_success") {
                    data = (action as TeacherRecommendBookAction).data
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
