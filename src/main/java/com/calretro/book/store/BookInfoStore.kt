/*
 * Caches the most recent book detail and forwards book-info actions as change events. Only the
 * plain success type writes data. The put, verify, recommend, error and other listed types only
 * emit, so data keeps whatever the last success stored.
 */
package com.calretro.book.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BookInfo
import com.calretro.book.action.BookInfoAction

class BookInfoStore private constructor() : Store() {

  var data: BookInfo? = null
    private set

  override fun onAction(action: Action<Any>) {
    // Types not listed fall through the when with no event and no state change.
    when (action.type) {
      "book_info_action_request_finish",
      "book_info_action_request_error",
      "teacher_recommend_book_success",
      "book_info_action_request_start",
      "book_info_action_request_put_success",
      "book_info_action_request_verify" -> emitStoreChanged(action.type)

      "book_info_action_request_message" -> emitStoreChanged(action.type, action.message)

      "book_info_action_request_success" -> {
        data = (action as BookInfoAction).data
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

  /**
   * The nested object delays creating the store until instance is first read, and the JVM
   * initializes it once.
   */
  private object Holder {
    val instance = BookInfoStore()
  }

  companion object {

    /**
     * 获取单例.

     * @return BookInfoStore 单例对象
     */
    val instance: BookInfoStore
      get() = Holder.instance
  }

}
