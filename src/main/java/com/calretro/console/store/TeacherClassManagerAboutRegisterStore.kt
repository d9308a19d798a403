/*
 * Caches the ClassManagerAboutRegisterInfo returned on a successful register request and tells
 * listeners about each phase of that request. onAction compares the action type against five fixed
 * strings. The message type sends its text with the event. Success replaces data and then emits.
 * All other matched types only emit. The changedEvent overloads build a StoreChangedEvent from the
 * type, with an optional message.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ClassManagerAboutRegisterInfo
import com.calretro.console.action.TeacherClassManagerAboutRegisterAction

class TeacherClassManagerAboutRegisterStore : Store() {
    companion object {
        val instance: TeacherClassManagerAboutRegisterStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = TeacherClassManagerAboutRegisterStore()
    }

    /**
     * Null before any success. An error or finish event keeps the previous result rather than
     * clearing it.
     */
    var data: ClassManagerAboutRegisterInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        when (actionType) {
            "teacher_class_manager_about_register_action_request_message" -> emitStoreChanged(actionType, action.message)
            "teacher_class_manager_about_register_action_request_start",
            "teacher_class_manager_about_register_action_request_finish",
            "teacher_class_manager_about_register_action_request_error",
            "teacher_class_manager_about_register_action_request_success" -> {
                if (actionType == "teacher_class_manager_about_register_action_request_success") {
                    // The cast requires the success action to be a
                    // TeacherClassManagerAboutRegisterAction, or it throws.
                    data = (action as TeacherClassManagerAboutRegisterAction).data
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
