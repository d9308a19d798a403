package com.calretro.app.response

/**
 * Same shape as AdminPrepareClassBookList; only the element type of list differs.
 */
data class AdminPublishClassBookDate(
    val classs: String,
    val list: List<AdminPublishClassBookInfo>
)
