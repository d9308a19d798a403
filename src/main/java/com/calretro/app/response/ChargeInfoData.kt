/*
 * Charge response payload: a list of charge items, a list of notes, and a balance string.
 */
package com.calretro.app.response

data class ChargeInfoData(
    val list: List<ChargeItemBean>, val note: List<ChargeNoteBean>, val balance: String
)
