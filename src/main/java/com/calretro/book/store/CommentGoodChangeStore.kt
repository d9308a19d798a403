/*
 * Keeps the StateNumber returned by the last successful comment good-change request and emits a
 * change event for each known action type of that request. data is read-only from outside, so
 * callers see only what onAction stored. Unknown types are dropped without an event.
 */
package com.calretro.book.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.StateNumber
import com.calretro.book.action.CommentGoodChangeAction

class CommentGoodChangeStore private constructor() : Store() {

  /**
   * Null until a success action arrives; later error or finish events leave the previous value.
   */
  var data: StateNumber? = null
    private set

  override fun onAction(action: Action<Any>) {
    when (action.type) {
      "comment_good_change_action_request_start",
      "comment_good_change_action_request_error",
      "comment_good_change_action_request_finish",
      "comment_good_change_action_request_verify" -> emitStoreChanged(action.type)
      "comment_good_change_action_request_success" -> {
        // Throws ClassCastException when the action is not a CommentGoodChangeAction.
        data = (action as CommentGoodChangeAction).data
        emitStoreChanged(action.type)
      }
      "comment_good_change_action_request_message" -> emitStoreChanged(action.type, action.message)
    }
  }

  override fun changedEvent(type: String): StoreChangedEvent {
    return StoreChangedEvent(type)
  }

  override fun changedEvent(type: String, msg: String): StoreChangedEvent {
    return StoreChangedEvent(type, msg)
  }

  private object Holder {
    val instance = CommentGoodChangeStore()
  }

  companion object {

    /**
     * 获取单例.

     * @return CommentGoodChangeStore 单例对象
     */
    val instance: CommentGoodChangeStore
      get() = Holder.instance
  }

}
