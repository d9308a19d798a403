/*
 * Caches the StateNumber from the last successful state-number request and turns that request's
 * actions into change events. It is reached only through instance, because the constructor is
 * private and Holder builds the object once on first access.
 */
package com.calretro.book.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.StateNumber
import com.calretro.book.action.StateNumberAction

class StateNumberStore private constructor() : Store() {

  var data: StateNumber? = null
    private set

  override fun onAction(action: Action<Any>) {
    // Start, error, verify and finish emit without changing data; message forwards action.message;
    // success stores the value and then emits.
    when (action.type) {
      "state_number_action_request_start",
      "state_number_action_request_error",
      "state_number_action_request_verify",
      "state_number_action_request_finish" -> emitStoreChanged(action.type)

      "state_number_action_request_message" -> emitStoreChanged(action.type, action.message)

      "state_number_action_request_success" -> {
        // Needs a StateNumberAction here; any other class under this type throws on the cast.
        data = (action as StateNumberAction).data
        emitStoreChanged(action.type)
      }
    }
  }

  override fun changedEvent(type: String): StoreChangedEvent {
    return StoreChangedEvent(type)
  }

  override fun changedEvent(type: String, msg: String): StoreChangedEvent {
    return StoreChangedEvent(type, msg)
  }

  private object Holder {
    val instance = StateNumberStore()
  }

  companion object {

    /**
     * 获取单例.

     * @return StateNumberStore 单例对象
     */
    val instance: StateNumberStore
      get() = Holder.instance
  }
}
