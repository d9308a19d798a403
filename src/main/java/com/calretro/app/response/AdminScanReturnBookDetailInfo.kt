/*
 * One book entry whose id, name and tab are all strings.
 */
package com.calretro.app.response

data class AdminScanReturnBookDetailInfo(
    val id: String,
    val name: String,
    val tab: String,
)
