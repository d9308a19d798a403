/*
 * Pairs the current stock counts with the list of unsigned book rows.
 */
package com.calretro.app.response

data class AdminStockUnsignData(
    val num:AdminStockNowNumInfo, val list:List<AdminStockUnsignBookInfo>
)
