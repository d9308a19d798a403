/*
 * Top-level borrow log record combining book, button, user and damage details with lists of dated
 * log entries and extra info.
 */
package com.calretro.app.response

data class BookBorrowLogData(
    val id: String,
    val state: String,
    val book: BookBorrowLogBookInfo,
    val log: List<BookBorrowLogDateInfo>,
    val button: BookBorrowLogButtonInfo,
    val user: BookBorrowLogUserInfo,
    val info: List<BookBorrowLogExtraInfo>,
    val damage: BookBorrowLogDamageInfo
)
