/*
 * Re-emits each stage of the feedback request as a store change named by the action type, and
 * holds no state. Because nothing is stored, listeners learn the outcome only from the type they
 * receive, and message text only from the message branch.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent

class FeedbackStore: Store() {

    /**
     * Any unlisted type does nothing here, with no error.
     */
    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "feedback_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "feedback_action_request_success" -> {
                emitStoreChanged(action.type)
            }
            "feedback_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "feedback_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "feedback_action_request_message" -> {
                // The only branch that sends text, taken from the action's message.
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    /**
     * Created on first read of instance and shared from then on.
     */
    private object Holder {
        val instance = FeedbackStore()
    }

    companion object {
        val instance: FeedbackStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
}
