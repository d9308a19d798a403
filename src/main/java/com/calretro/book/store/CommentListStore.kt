/*
 * Retains the most recently loaded comment list and relays the list request's lifecycle as change
 * events. The start, error, finish and verify types emit with just their type, the message type
 * adds action.message, and success stores the list before emitting.
 */
package com.calretro.book.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CommentList
import com.calretro.book.action.CommentListAction

class CommentListStore private constructor() : Store() {

  var data: CommentList? = null
    private set

  override fun onAction(action: Action<Any>) {
    when (action.type) {
      "comment_list_action_request_start",
      "comment_list_action_request_error",
      "comment_list_action_request_finish",
      "comment_list_action_request_verify" -> emitStoreChanged(action.type)
      "comment_list_action_request_message" -> emitStoreChanged(action.type, action.message)
      "comment_list_action_request_success" -> {
        // Replaces the whole list rather than appending, so each success overwrites any earlier
        // list held here.
        data = (action as CommentListAction).data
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
    val instance = CommentListStore()
  }

  companion object {

    /**
     * 获取单例.

     * @return CommentListStore 单例对象
     */
    val instance: CommentListStore
      get() = Holder.instance
  }

}
