/*
 * Ties one user record to a num string and its book entries.
 */
package com.calretro.app.response

data class AdminPersonBreakBookList(
    val `user`: AdminPersonBreakUserInfo,
    val num: String,
    val `book`: List<AdminPersonBreakBookInfo>
)
