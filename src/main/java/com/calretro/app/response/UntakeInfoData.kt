/*
 * Groups one UntakeUserInfo with a read-only List of UntakeBookInfo entries.
 */
package com.calretro.app.response

data class UntakeInfoData(
    val user: UntakeUserInfo,
    val book: List<UntakeBookInfo>
)
