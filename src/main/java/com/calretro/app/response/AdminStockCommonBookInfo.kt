/*
 * Holds one book's ID, name and num value, all kept as strings.
 */
package com.calretro.app.response

data class AdminStockCommonBookInfo(
    val bookID: String,
    val bookName: String,
    val num: String
)
