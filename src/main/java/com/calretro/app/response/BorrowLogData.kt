/*
 * Holds a read-only list of log items and a more field typed as a string.
 */
package com.calretro.app.response

data class BorrowLogData(
    val list: List<BorrowLogItemInfo>,
    val more: String
)
