/*
 * Caches the last VerifyMoneyNoteBean and relays the request lifecycle of VerifyMoneyNoteAction as
 * store-changed events. Each action passes through onAction once, and its type decides whether
 * data is replaced and whether the event carries a message. Types it does not list leave eventType
 * null, so nothing is emitted for them.
 */
package com.calretro.my.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.VerifyMoneyNoteBean
import com.calretro.my.action.VerifyMoneyNoteAction

class VerifyMoneyNoteStore : Store() {
    var data: VerifyMoneyNoteBean? = null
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
            VerifyMoneyNoteAction.ACTION_REQUEST_START -> eventType = VerifyMoneyNoteAction.ACTION_REQUEST_START
            VerifyMoneyNoteAction.ACTION_REQUEST_SUCCESS -> {
                this.data = (action as VerifyMoneyNoteAction).data
                eventType = VerifyMoneyNoteAction.ACTION_REQUEST_SUCCESS
            }
            VerifyMoneyNoteAction.ACTION_REQUEST_FINISH -> eventType = VerifyMoneyNoteAction.ACTION_REQUEST_FINISH
            VerifyMoneyNoteAction.ACTION_REQUEST_ERROR -> eventType = VerifyMoneyNoteAction.ACTION_REQUEST_ERROR
            VerifyMoneyNoteAction.ACTION_REQUEST_MESSAGE -> {
                eventType = VerifyMoneyNoteAction.ACTION_REQUEST_MESSAGE
                // Emits with the message and returns at once, so the plain emit at the end of
                // onAction does not send a second, message-less event for the same action.
                this.emitStoreChanged(eventType, action.message)
                return
            }
        }
        if (eventType != null && eventType.length > 0) {
            this.emitStoreChanged(eventType)
        }
    }

    companion object {
        val instance: VerifyMoneyNoteStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = VerifyMoneyNoteStore()
    }
}
