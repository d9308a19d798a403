/*
 * Holds the last result of the other-library request and reports that flow's actions as change
 * events. Two types carry text: the request message and the order_sn type both pass action.message
 * with the event. The self-take success and the start, error and finish types emit with only their
 * type.
 */
package com.calretro.book.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.OtherLibraryBean
import com.calretro.book.action.OtherLibraryAction

class OtherLibraryStore private constructor() : Store() {

  var data: OtherLibraryBean? = null
    private set

  override fun onAction(action: Action<Any>) {
    when (action.type) {
      "other_library_finish_borrow_self_take_action_request_success",
      "other_library_action_request_start",
      "other_library_action_request_error",
      "other_library_action_request_finish" -> emitStoreChanged(action.type)

      "other_library_action_request_message",
      "other_library_action_order_sn" -> emitStoreChanged(action.type, action.message)

      "other_library_action_request_success" -> {
        // This is the only assignment to data; no other type clears or changes it.
        data = (action as OtherLibraryAction).data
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
    val instance = OtherLibraryStore()
  }

  companion object {

    /**
     * 获取单例.

     * @return OtherLibraryStore 单例对象
     */
    val instance: OtherLibraryStore
      get() = Holder.instance
  }
}
