/*
 * Single shared store for the column-recommend detail. It keeps the last
 * SpecialRecommendDetailInfo from a success action and re-emits each recognized request phase as a
 * store-changed event whose type is the unchanged action type string.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.SpecialRecommendDetailInfo
import com.calretro.main.action.SpecialRecommendDetailAction

/**
 * 专栏推荐明细
 */
class SpecialRecommendDetailStore : Store() {

    companion object {
        val instance: SpecialRecommendDetailStore
            get() = Holder.instance
    }

    /**
     * Reading instance triggers this holder's initialization, which yields one lazily created
     * store.
     */
    private object Holder {
        val instance = SpecialRecommendDetailStore()
    }

    /**
     * Null until the first success; later error or start actions do not clear it.
     */
    var data: SpecialRecommendDetailInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val type = action.type
        when (type) {
            "special_recommend_detail_action_request_error",
            "special_recommend_detail_action_request_start",
            "special_recommend_detail_action_request_finish" -> {
                emitStoreChanged(type)
            }
            "special_recommend_detail_action_request_message" -> {
                // Only the message branch forwards action.message; the other branches emit the
                // type alone.
                emitStoreChanged(type, action.message)
            }
            "special_recommend_detail_action_request_success" -> {
                // The cast fails if the success action is some other Action subclass. data is
                // assigned before the event is emitted, so the new value is already in place when
                // the success event goes out.
                data = (action as SpecialRecommendDetailAction).data
                emitStoreChanged(type)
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
