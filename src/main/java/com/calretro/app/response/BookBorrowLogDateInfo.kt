/*
 * Holds one borrow-log entry as four immutable strings: time, action, remark and style.
 */
package com.calretro.app.response

data class BookBorrowLogDateInfo(
    val time: String,
    val action: String,
    val remark: String,
    val style: String
)
