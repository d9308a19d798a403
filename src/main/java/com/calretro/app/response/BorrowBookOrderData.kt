/*
 * Groups an order sn with its note and recharge item lists.
 */
package com.calretro.app.response

data class BorrowBookOrderData(
    val sn:String,
    val note: List<ChargeNoteBean>,
    val recharge: List<ChargeItemBean>,
)
