/*
 * Combines state, book info, user info and cancel string into one record.
 */
package com.calretro.app.response

data class UnTakeDetailData(
    val state: String,
    val book: UnTakeDetailBookInfo,
    val user: UnTakeDetailUserInfo,
    val cancel: String
)
