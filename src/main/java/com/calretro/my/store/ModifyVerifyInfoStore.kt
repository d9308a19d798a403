/*
 * Keeps the verify info from the last successful fetch and reports request stages as store changes
 * named by the action type. Save and single-member delete successes only send a notice and leave
 * data unchanged. A listener that needs the updated info has to wait for the next fetch-success
 * event.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ModifyVerifyInfo
import com.calretro.my.action.ModifyVerifyInfoAction

class ModifyVerifyInfoStore: Store() {

    /**
     * Null until the first fetch succeeds. Only that branch writes it, and nothing clears it.
     */
    var data: ModifyVerifyInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "modify_verify_info_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "modify_verify_info_action_request_success" -> {
                // Throws ClassCastException if the action is not a ModifyVerifyInfoAction.
                val actualAction = action as ModifyVerifyInfoAction
                this.data = actualAction.data
                emitStoreChanged(action.type)
            }
            "save_modify_verify_info_action_request_success" -> {
                emitStoreChanged(action.type)
            }
            "modify_delete_single_member_verify_info_action_success" -> {
                emitStoreChanged(action.type)
            }
            "modify_verify_info_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "modify_verify_info_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "modify_verify_info_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    /**
     * Built lazily the first time instance is read.
     */
    private object Holder {
        val instance = ModifyVerifyInfoStore()
    }

    companion object {
        val instance: ModifyVerifyInfoStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
}
