/*
 * An immutable key paired with values, which is a single String and not a list.
 */
package com.calretro.app.response

data class BookBorrowLogExtraInfo(
    val key: String,
    val values: String
)
