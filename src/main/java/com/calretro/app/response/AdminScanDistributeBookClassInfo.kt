/*
 * Read-only class entry whose id, name and num are all kept as strings.
 */
package com.calretro.app.response

data class AdminScanDistributeBookClassInfo(
    val id: String, val name: String, val num: String
)
