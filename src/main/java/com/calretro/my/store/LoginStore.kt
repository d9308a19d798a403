/*
 * Stores the login response and reports each login-related stage to listeners as a store change
 * named by the action type. Only login success updates data. The add-parent and SMS-send successes
 * only send a notice, so listeners should not expect data to change after them.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.LoginBean
import com.calretro.my.action.LoginAction

class LoginStore : Store() {

    /**
     * Null until a login succeeds, and left in place by later errors, so it may hold an older
     * login result.
     */
    var data: LoginBean? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "login_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "login_action_request_success" -> {
                // If an action of another class carries this type, the cast throws
                // ClassCastException.
                val loginAction = action as LoginAction
                this.data = loginAction.data
                emitStoreChanged(action.type)
            }
            "login_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "login_action_request_finish" -> {
                emitStoreChanged(action.type)
            }
            "login_action_request_add_parent_success" -> {
                emitStoreChanged(action.type)
            }
            "send_login_sms_action_request_success" -> {
                emitStoreChanged(action.type)
            }

            "login_action_request_message" -> {
                // Sends the action's message text along with the type.
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    private object Holder {
        val instance = LoginStore()
    }

    companion object {
        val instance: LoginStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
}
