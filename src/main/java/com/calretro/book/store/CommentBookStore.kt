/*
 * Stores the comment data fetched together with a book's info and reports comment actions as
 * change events. data changes only on the book-info-time success type. The plain comment success
 * type, like start, error, finish and verify, emits without changing data, and the message type
 * forwards action.message with its event.
 */
package com.calretro.book.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CommentBookWhenBookInfo
import com.calretro.book.action.CommentBookAction

class CommentBookStore private constructor() : Store() {

  var data: CommentBookWhenBookInfo? = null
    private set

  override fun onAction(action: Action<Any>) {
    when (action.type) {
      "comment_book_when_book_info_action_request_success" -> {
        // data is updated before emitting, so a listener reacting to this type already reads the
        // new value.
        data = (action as CommentBookAction).data
        emitStoreChanged(action.type)
      }
      "comment_book_action_request_start",
      "comment_book_action_request_success",
      "comment_book_action_request_error",
      "comment_book_action_request_finish",
      "comment_book_action_request_verify" -> emitStoreChanged(action.type)
      "comment_book_action_request_message" -> emitStoreChanged(action.type, action.message)
    }
  }

  override fun changedEvent(type: String): StoreChangedEvent {
    return StoreChangedEvent(type)
  }

  override fun changedEvent(type: String, msg: String): StoreChangedEvent {
    return StoreChangedEvent(type, msg)
  }

  private object Holder {
    val instance = CommentBookStore()
  }

  companion object {

    /**
     * 获取单例.

     * @return CommentBookStore 单例对象
     */
    val instance: CommentBookStore
      get() = Holder.instance
  }

}
