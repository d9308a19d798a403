/*
 * Stores charge info from a successful fetch and reports request stages as store changes named by
 * the action type. The order-serial success passes a message instead of touching data, so
 * listeners take that result from the event rather than from the store.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ChargeInfoBean
import com.calretro.my.action.ChargeAction

class ChargeStore: Store() {


    /**
     * Written only by charge_info_action_request_success and never reset, so after an error it
     * keeps the last good value.
     */
    var data : ChargeInfoBean? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "charge_info_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "charge_info_action_request_success" -> {
                // Needs a ChargeAction here; an action of another class with this type throws
                // ClassCastException.
                val chargeAction = action as ChargeAction
                this.data = chargeAction.data
                emitStoreChanged(action.type)
            }
            "charge_info_order_sn_action_request_success" -> {
                // Unlike the plain success branch, this one sends the action's message with the
                // event and leaves data untouched.
                emitStoreChanged(action.type, action.message)
            }
            "charge_info_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "charge_info_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "charge_info_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    /**
     * Lazily created on first access to the companion's instance.
     */
    private object Holder {
        val instance = ChargeStore()
    }

    companion object {
        val instance: ChargeStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)

}
