/*
 * Book details inside a borrow log entry, with money kept as a string.
 */
package com.calretro.app.response

data class BookBorrowLogBookInfo(
    val id: String,
    val name: String,
    val cover: String,
    val content: String,
    val money: String
)
