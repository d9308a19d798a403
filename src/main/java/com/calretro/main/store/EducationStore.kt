/*
 * Holds the latest EducationInfo received from a request and turns each request stage (start,
 * success, error, finish, message) into a change event whose type is the action's type. A success
 * action stores its data before the event goes out, so listeners reading data on that event see
 * the new value. One shared instance is reached through the companion's instance property.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.EducationInfo
import com.calretro.main.action.EducationAction

class EducationStore : Store() {
    var data: EducationInfo? = null
        private set

    /**
     * Types not listed below match no branch, so nothing is stored or emitted.
     */
    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "education_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "education_action_request_success" -> {
                this.data = (action as EducationAction).data
                emitStoreChanged(action.type)
            }
            "education_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "education_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "education_action_request_message" -> {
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
        val instance: EducationStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = EducationStore()
    }
}
