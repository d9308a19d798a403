/*
 * Stores the most recently fetched apply-back-money info and reports each request stage to
 * listeners as a store change named by the action type. Only the fetch-success branch writes data.
 * Submit success and the applying stage only send a notice, so listeners should read data after
 * the fetch-success event.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ApplyBackMoneyInfo
import com.calretro.my.action.ApplyBackMoneyAction

class ApplyBackMoneyStore: Store() {

    /**
     * Stays null until the first fetch succeeds. Start and error do not clear it, so it can still
     * hold an earlier response.
     */
    var data : ApplyBackMoneyInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "apply_back_money_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "apply_back_money_action_request_success" -> {
                // This cast expects every action with this type to be an ApplyBackMoneyAction. Any
                // other Action subtype throws ClassCastException here.
                val actualAction = action as ApplyBackMoneyAction
                this.data = actualAction.data
                emitStoreChanged(action.type)
            }
            "apply_back_money_submit_action_request_success" -> {
                emitStoreChanged(action.type)
            }
            "applying_back_money_action_request" -> {
                emitStoreChanged(action.type)
            }
            "apply_back_money_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "apply_back_money_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "apply_back_money_action_request_message" -> {
                // The message text goes out with the event, which lets a listener show it without
                // reading the store.
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    /**
     * Lazily built on first access through the companion's instance getter.
     */
    private object Holder {
        val instance = ApplyBackMoneyStore()
    }

    companion object {
        val instance: ApplyBackMoneyStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
}
