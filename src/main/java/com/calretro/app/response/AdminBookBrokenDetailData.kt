/*
 * Groups a book and reason string with its list of AdminBookBrokenDetailBean entries.
 */
package com.calretro.app.response

data class AdminBookBrokenDetailData(
    val book: String,
    val reason: String,
    val list: List<AdminBookBrokenDetailBean>
)
