package com.calretro.app.response

/**
 * checked is mutable and counted in equals; num is kept as text.
 */
data class AdminPrepareClassBookInfo(
    val bookID: String,
    val bookName: String,
    val num:String,
    val id: String,
    var checked: Boolean
)
