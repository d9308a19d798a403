package com.calretro.app.response

/**
 * Groups five string fields that AdminStockNowBookItemInfo nests as its num.
 */
data class AdminStockNowBookNumInfo(
    val sum: String,
    val now: String,
    val buy: String,
    val demage: String,
    val borrowing: String
)
