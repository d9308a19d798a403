/*
 * Keeps the TeacherRecommendBorrowDetailInfo delivered by a successful detail request and notifies
 * listeners of each request phase with a store-changed event carrying the action type. onAction
 * handles five exact type strings and ignores all others. The message type includes
 * action.message. Success stores the payload before emitting, so handlers can read data straight
 * away. The store exists once and is reached through instance.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.TeacherRecommendBorrowDetailInfo
import com.calretro.console.action.TeacherRecommendBorrowDetailAction

class TeacherRecommendBorrowDetailStore : Store() {

    companion object {
        val instance: TeacherRecommendBorrowDetailStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = TeacherRecommendBorrowDetailStore()
    }

    /**
     * Set only by onAction on success. Otherwise it is null, or it holds the last successful
     * result after a later error or finish.
     */
    var data: TeacherRecommendBorrowDetailInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        when (actionType) {
            "teacher_recommend_borrow_detail_action_request_message" -> emitStoreChanged(actionType, action.message)
            "teacher_recommend_borrow_detail_action_request_start",
            "teacher_recommend_borrow_detail_action_request_error",
            "teacher_recommend_borrow_detail_action_request_finish",
            "teacher_recommend_borrow_detail_action_request_success" -> {
                if (actionType == "teacher_recommend_borrow_detail_action_request_success") {
                    // Throws ClassCastException if the success action is not a
                    // TeacherRecommendBorrowDetailAction.
                    data = (action as TeacherRecommendBorrowDetailAction).data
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
