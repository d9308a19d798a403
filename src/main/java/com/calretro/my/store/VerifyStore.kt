/*
 * Serves the verification flow from one store that listens to two action families: VerifyAction,
 * whose success fills data, and VerifyStepAction, whose success fills verifyData. Most branches
 * emit and return directly, so only ADD_CHILD_SUCCESS and VERIFY_SN_SUCCESS reach the shared emit
 * at the end. The two fields are updated independently, and neither is cleared by START or ERROR,
 * so each keeps its last successful value. Access goes through the lazily created shared instance.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BorrowBookOrder
import com.calretro.app.response.VerifyBean
import com.calretro.my.action.VerifyAction
import com.calretro.my.action.VerifyStepAction

class VerifyStore : Store() {
    var data: VerifyBean? = null
        private set
    /**
     * Filled only by a VerifyStepAction success, separate from data, which only a VerifyAction
     * success fills.
     */
    var verifyData: BorrowBookOrder? = null
        private set


    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    override fun onAction(action: Action<Any>) {
        var eventType: String? = null
        // Kotlin's when takes the first branch whose constant equals action.type. If a
        // VerifyStepAction constant has the same value as a VerifyAction constant listed earlier,
        // the earlier branch handles it and verifyData is not set.
        when (action.type) {
            VerifyAction.ACTION_REQUEST_START -> {
                eventType = VerifyAction.ACTION_REQUEST_START
                emitStoreChanged(eventType)
                return
            }
            VerifyAction.ACTION_REQUEST_SUCCESS -> {
                // The cast needs the action to be a VerifyAction; a different Action class sent
                // with this type throws here before any event goes out.
                this.data = (action as VerifyAction).data
                eventType = VerifyAction.ACTION_REQUEST_SUCCESS
                emitStoreChanged(eventType)
                return
            }
            VerifyAction.ACTION_REQUEST_FINISH -> {
                eventType = VerifyAction.ACTION_REQUEST_FINISH
                emitStoreChanged(eventType)
                return
            }
            VerifyAction.ACTION_REQUEST_ERROR -> {
                eventType = VerifyAction.ACTION_REQUEST_ERROR
                emitStoreChanged(eventType)
                return
            }
            VerifyAction.ACTION_REQUEST_MESSAGE -> {
                eventType = VerifyAction.ACTION_REQUEST_MESSAGE
                // Unlike the other early-return branches, this one forwards action.message with
                // the event.
                emitStoreChanged(eventType,action.message)
                return
            }
            VerifyAction.ACTION_REQUEST_SUBMIT_DATA_SUCCESS -> {
                eventType = VerifyAction.ACTION_REQUEST_SUBMIT_DATA_SUCCESS
                emitStoreChanged(eventType)
                return
            }
            VerifyAction.ACTION_REQUEST_ADD_PARENT_SUCCESS -> {
                eventType = VerifyAction.ACTION_REQUEST_ADD_PARENT_SUCCESS
                emitStoreChanged(eventType)
                return
            }
            VerifyAction.ACTION_REQUEST_ADD_STUDENT_SUCCESS -> {
                eventType = VerifyAction.ACTION_REQUEST_ADD_STUDENT_SUCCESS
                emitStoreChanged(eventType)
                return
            }
            VerifyAction.ACTION_REQUEST_STEP_SUCCESS -> {
                eventType = VerifyAction.ACTION_REQUEST_STEP_SUCCESS
                emitStoreChanged(eventType)
                return
            }
            VerifyStepAction.ACTION_REQUEST_SUCCESS -> {
                this.verifyData = (action as VerifyStepAction).data
                eventType = VerifyStepAction.ACTION_REQUEST_SUCCESS
                emitStoreChanged(eventType)
                return
            }
            VerifyAction.ACTION_REQUEST_ADD_CHILD_SUCCESS-> eventType = VerifyAction.ACTION_REQUEST_ADD_CHILD_SUCCESS
            VerifyAction.ACTION_REQUEST_VERIFY_SN_SUCCESS-> eventType = VerifyAction.ACTION_REQUEST_VERIFY_SN_SUCCESS

        }
        // These remaining types are forwarded together with the action's message
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType, action.message)
        }
    }

    companion object {
        val instance: VerifyStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = VerifyStore()
    }
}
