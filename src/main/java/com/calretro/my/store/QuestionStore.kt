/*
 * Keeps the latest QuestionInfo and turns each QuestionAction type into a store-changed event.
 * onAction saves the payload on SUCCESS before emitting, so listeners reacting to that event
 * already read the new data. MESSAGE events carry the action's message, and the rest carry only
 * the type. One shared instance is built lazily through the private holder.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.QuestionInfo
import com.calretro.my.action.QuestionAction

class QuestionStore : Store() {
    var data: QuestionInfo? = null
        private set

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    override fun onAction(action: Action<Any>) {
        var eventType: String? = null
        when (action.type) {
            QuestionAction.ACTION_REQUEST_START -> eventType = QuestionAction.ACTION_REQUEST_START
            QuestionAction.ACTION_REQUEST_SUCCESS -> {
                // The cast fails unless a success-typed action is a QuestionAction. data then
                // holds this value until the next success, since no other type clears it.
                this.data = (action as QuestionAction).data
                eventType = QuestionAction.ACTION_REQUEST_SUCCESS
            }
            QuestionAction.ACTION_REQUEST_FINISH -> eventType = QuestionAction.ACTION_REQUEST_FINISH
            QuestionAction.ACTION_REQUEST_ERROR -> eventType = QuestionAction.ACTION_REQUEST_ERROR
            QuestionAction.ACTION_REQUEST_MESSAGE -> {
                eventType = QuestionAction.ACTION_REQUEST_MESSAGE
                this.emitStoreChanged(eventType, action.message)
                return
            }
        }
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType)
        }
    }

    companion object {
        val instance: QuestionStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = QuestionStore()
    }
}
