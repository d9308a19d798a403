/*
 * String values for a borrow log's cancel, buy and sign buttons.
 */
package com.calretro.app.response

data class BookBorrowLogButtonInfo(
    val cancel: String,
    val buy: String,
    val sign: String
)
