/*
 * Borrow list with a string array and count; the array compares by reference in equals.
 */
package com.calretro.app.response

data class BookBorrowList(
    val list: Array<String>,
    val num: String
)
