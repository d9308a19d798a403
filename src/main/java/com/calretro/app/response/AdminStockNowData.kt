package com.calretro.app.response

/**
 * Pairs an AdminStockNowNumInfo value with a mutable list of AdminStockNowBookItemInfo entries.
 */
data class AdminStockNowData(
    val num: AdminStockNowNumInfo,
    val list: MutableList<AdminStockNowBookItemInfo>
)
