/*
 * Ties one user to a list of book entries and a num string.
 */
package com.calretro.app.response

data class AdminScanReturnUserBookInfo(
    val user: AdminScanReturnUserInfo,
    val num: String,
    val book: List<AdminScanReturnBookDetailInfo>,
)
