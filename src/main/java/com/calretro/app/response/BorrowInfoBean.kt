/*
 * Holds five read-only string fields; none of them is parsed into numbers here.
 */
package com.calretro.app.response

data class BorrowInfoBean(
    val unclaimed: String,
    val unreturned: String,
    val unpay: String,
    val borrowing: String,
    val read: String
)
