/*
 * Keeps the last official book recommendations fetched and relays request lifecycle actions as
 * store-changed events. Start, error and finish emit only the type, and the message action adds
 * its message. Success first saves the payload into data, and unmatched types produce no event.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.OfficialRecommendInfo
import com.calretro.main.action.BookOfficialRecommendAction

class BookOfficialRecommendStore : Store() {
    companion object {
        val instance: BookOfficialRecommendStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = BookOfficialRecommendStore()
    }

    /**
     * Null until the first success action. After that it keeps the latest payload, even after a
     * later failed request.
     */
    var data: OfficialRecommendInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val type = action.type
        when (type) {
            "book_official_recommend_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "book_official_recommend_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "book_official_recommend_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "book_official_recommend_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "book_official_recommend_action_request_success" -> {
                // Assigned before the event is emitted, so listeners that react to success already
                // see the new data. The cast throws if the action is of another class.
                data = (action as BookOfficialRecommendAction).data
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
