/*
 * Single shared store for the column-recommend list. onAction copies the payload of a success
 * action into data, emits the raw action type for each recognized phase, and adds the message text
 * for message actions.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.SpecialRecommendInfo
import com.calretro.main.action.SpecialRecommendAction

/**
 * 专栏推荐
 */
class SpecialRecommendStore : Store() {

    companion object {
        val instance: SpecialRecommendStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = SpecialRecommendStore()
    }

    /**
     * Replaced only on success, so after an error it still holds the last good list, or null if
     * none ever arrived.
     */
    var data: SpecialRecommendInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val type = action.type
        when (type) {
            "special_recommend_action_request_finish",
            "special_recommend_action_request_error",
            "special_recommend_action_request_start" -> emitStoreChanged(type)
            "special_recommend_action_request_success" -> {
                // The cast to SpecialRecommendAction throws if the success action has a different
                // class.
                data = (action as SpecialRecommendAction).data
                emitStoreChanged(type)
            }
            "special_recommend_action_request_message" -> {
                emitStoreChanged(type, action.message)
            }
        }
    }


    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    /**
     * Builds the event used for message actions, pairing the type with the action's message.
     */
    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg);
    }


}
