/*
 * Stores the BookInfoByCodeInfo delivered by a successful lookup action and broadcasts request
 * phases as store-changed events keyed by action type. It also reacts to the admin scan-return and
 * add-break success types. For those it emits an event but keeps the cached lookup result. Views
 * register with the single instance and read data after a success event.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BookInfoByCodeInfo
import com.calretro.console.action.BookInfoByCodeAction

class BookInfoByCodeStore : Store() {
    companion object {
        val instance: BookInfoByCodeStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = BookInfoByCodeStore()
    }

    var data: BookInfoByCodeInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        val actionType = action.type
        // Matching is exact string equality. A type outside these branches, including a typo, is
        // dropped silently.
        when (actionType) {
            "book_info_by_code_action_request_message" -> emitStoreChanged(actionType, action.message)
            "book_info_by_code_action_request_start",
            "book_info_by_code_action_request_error",
            "admin_scan_return_book_success",
            "admin_add_break_book_success",
            "book_info_by_code_action_request_finish",
            "book_info_by_code_action_request_success" -> {
                // Scan-return and add-break successes reach this block but fail the test, so data
                // still holds the earlier lookup.
                if (actionType == "book_info_by_code_action_request_success") {
                    data = (action as BookInfoByCodeAction).data
                }
                emitStoreChanged(actionType)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }
}
