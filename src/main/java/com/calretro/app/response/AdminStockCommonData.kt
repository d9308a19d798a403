/*
 * Wraps the mutable list of AdminStockCommonBookInfo entries that AdminStockCommonInfo carries as
 * data.
 */
package com.calretro.app.response

data class AdminStockCommonData(
    val list: MutableList<AdminStockCommonBookInfo>
)
