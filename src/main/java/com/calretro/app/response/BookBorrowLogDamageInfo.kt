/*
 * Damage title, info and pictures; the pic array compares by reference in equals.
 */
package com.calretro.app.response

data class BookBorrowLogDamageInfo(
    val title: String,
    val info: String,
    val pic: Array<String>
)
