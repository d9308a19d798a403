package com.calretro.app.response

/**
 * Same shape as AdminPublishClassBookDate but with AdminPrepareClassBookInfo elements.
 */
data class AdminPrepareClassBookList(
    val classs: String,
    val list: List<AdminPrepareClassBookInfo>
)
