/*
 * Holds the last fetched comments and re-emits each request stage as a store change named by the
 * action type. Only a success action replaces data, and the message stage passes the action's text
 * on with the event.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.MyCommentsInfo
import com.calretro.my.action.MyCommentsAction

class MyCommentsStore: Store() {

    /**
     * Null until the first success, and kept through later errors.
     */
    var data: MyCommentsInfo? = null
        private set

    /**
     * Types outside these five are ignored without an error.
     */
    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "my_comments_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "my_comments_action_request_success" -> {
                // This cast throws ClassCastException if a non-MyCommentsAction arrives with this
                // type.
                val actualAction = action as MyCommentsAction
                this.data = actualAction.data
                emitStoreChanged(action.type)
            }
            "my_comments_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "my_comments_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "my_comments_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    /**
     * Created on first read of instance, and every later read gets the same object.
     */
    private object Holder {
        val instance = MyCommentsStore()
    }

    companion object {
        val instance: MyCommentsStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
}
