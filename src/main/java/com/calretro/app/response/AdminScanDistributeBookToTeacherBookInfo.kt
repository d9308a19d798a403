/*
 * Holds a book row with a num string and a reassignable checked flag.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToTeacherBookInfo(
    val bookID: String,
    val bookName: String,
    val num: String,
    val id: String,
    var checked: Boolean
)
