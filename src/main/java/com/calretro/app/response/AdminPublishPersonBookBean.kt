/*
 * Pairs one AdminPublishPersonUserInfo with its num string and its list of
 * AdminPublishPersonBookInfo entries.
 */
package com.calretro.app.response

data class AdminPublishPersonBookBean(
    val user: AdminPublishPersonUserInfo,
    val num: String,
    val book: List<AdminPublishPersonBookInfo>
)
