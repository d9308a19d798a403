/*
 * Keeps the latest school-rank result in one shared store and turns request-phase actions into
 * store-changed events. The events carry the action type, and message actions also carry their
 * text. Only a success action changes data.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ReadSchoolRankInfo
import com.calretro.main.action.ReadSchoolRankAction

class ReadSchoolRankStore : Store() {

    companion object {
        val instance: ReadSchoolRankStore
            get() = Holder.instance
    }

    /**
     * This nested object is initialized on first access to instance, so the store is created once,
     * lazily.
     */
    private object Holder {
        val instance = ReadSchoolRankStore()
    }

    /**
     * Stays null until a success action arrives; error, start and the other phases leave the
     * previous value in place.
     */
    var data: ReadSchoolRankInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val type = action.type
        when (type) {
            "read_school_rank_action_request_success" -> {
                // Throws ClassCastException if a success-typed action is not a
                // ReadSchoolRankAction. Action types not listed in this when are ignored, and no
                // event is emitted for them.
                data = (action as ReadSchoolRankAction).data
                emitStoreChanged(type)
            }
            "read_school_rank_action_request_error",
            "read_school_rank_action_request_verify",
            "read_school_rank_action_request_start",
            "read_school_rank_action_request_finish" -> emitStoreChanged(type)
            "read_school_rank_action_request_message" -> {
                emitStoreChanged(type, action.message)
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
