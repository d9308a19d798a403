/*
 * Holds the latest borrow-log result and relays dispatched actions as change events from one
 * shared store instance. A success action replaces data and then emits, so listeners reading data
 * on that event see the new value. The start, error, finish, message and cancel-borrowing types
 * emit without touching data.
 */
package com.calretro.book.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BookBorrowLogInfo
import com.calretro.book.action.BookBorrowLogAction

class BookBorrowLogStore private constructor() : Store() {

  var data: BookBorrowLogInfo? = null
    private set

  override fun onAction(action: Action<Any>) {
    when (action.type) {
      "book_borrow_log_action_request_start",
      "cancel_borrowing_action_request_success",
      "book_borrow_log_action_request_error",
      "book_borrow_log_action_request_finish" -> emitStoreChanged(action.type)

      "book_borrow_log_action_request_message" -> emitStoreChanged(action.type, action.message)
      "book_borrow_log_action_request_success" -> {
        // The cast throws ClassCastException if a success action of this type is not a
        // BookBorrowLogAction.
        data = (action as BookBorrowLogAction).data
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
    val instance = BookBorrowLogStore()
  }

  companion object {

    /**
     * 获取单例.

     * @return BookBorrowLogStore 单例对象
     */
    val instance: BookBorrowLogStore
      get() = Holder.instance
  }

}
