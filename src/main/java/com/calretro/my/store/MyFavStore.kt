/*
 * Keeps the last fetched favourites list and re-emits each request stage as a store change named
 * by the action type. Besides start, success, error and finish, it passes on a separate verify
 * stage, which changes no data. Only success replaces the list.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.MyFavList
import com.calretro.my.action.MyFavAction

class MyFavStore : Store() {

    /**
     * Null until the first success, and kept unchanged through verify, error and finish.
     */
    var data: MyFavList? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "my_fav_list_action_request_start" -> {
                emitStoreChanged(action.type)
            }
            "my_fav_list_action_request_verify" -> {
                // Sends only a notice. Which stage of the request this marks is set by whoever
                // dispatches the action.
                emitStoreChanged(action.type)
            }
            "my_fav_list_action_request_success" -> {
                // If the action is not a MyFavAction, the cast throws ClassCastException.
                val actualAction = action as MyFavAction
                this.data = actualAction.data
                emitStoreChanged(action.type)
            }
            "my_fav_list_action_request_error" -> {
                emitStoreChanged(action.type)
            }
            "my_fav_list_action_request_finish" -> {
                emitStoreChanged(action.type)
            }

            "my_fav_list_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
        }
    }


    /**
     * Lazily created on first access to instance.
     */
    private object Holder {
        val instance = MyFavStore()
    }

    companion object {
        val instance: MyFavStore
            get() = Holder.instance
    }

    override fun changedEvent(type: String) = StoreChangedEvent(type)
    override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
}
