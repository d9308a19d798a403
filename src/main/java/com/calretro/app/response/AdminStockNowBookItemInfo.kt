package com.calretro.app.response

/**
 * Holds one book's ID, name and two location strings, plus a nested AdminStockNowBookNumInfo.
 */
data class AdminStockNowBookItemInfo(
    val bookID: String,
    val bookName: String,
    val num: AdminStockNowBookNumInfo,
    val location01: String,
    val location02: String,
)
