/*
 * Groups one user with a num string and that user's book rows.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToPersonalData(
    val user: AdminScanDistributeBookToPersonalUserInfo,
    val num: String,
    val book: List<AdminScanDistributeBookToPersonalBookInfo>
)
