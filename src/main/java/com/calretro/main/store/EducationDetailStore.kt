/*
 * Keeps the last fetched education detail and turns education_detail request actions into
 * store-changed events. Start, error and finish emit the bare type, and the message action
 * includes its message. Success writes data before emitting, and unrecognised types fall into the
 * empty else branch with no event.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.EducationDetailInfo
import com.calretro.main.action.EducationDetailAction

class EducationDetailStore : Store() {
    companion object {
        val instance: EducationDetailStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = EducationDetailStore()
    }

    /**
     * Null until the first success action. Errors do not reset it, so earlier detail stays
     * readable.
     */
    var data: EducationDetailInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val type = action.type
        when (type) {
            "education_detail_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "education_detail_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "education_detail_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "education_detail_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "education_detail_action_request_success" -> {
                // Set before emitting so subscribers handling the success event read the new
                // detail. The cast throws for any other action class.
                data = (action as EducationDetailAction).data
                emitStoreChanged(action.type)
            }
            else -> {

            }
        }
    }

    /**
     * Builds the event for a bare type, with no message attached.
     */
    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

}
