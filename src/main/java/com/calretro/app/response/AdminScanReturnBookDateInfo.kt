/*
 * Holds two date strings as raw text; nothing here parses them.
 */
package com.calretro.app.response

data class AdminScanReturnBookDateInfo(
    val date1: String,
    val date2: String,
)
