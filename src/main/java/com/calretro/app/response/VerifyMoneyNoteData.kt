/*
 * Payload holding one note string, carried in VerifyMoneyNoteBean's data.
 */
package com.calretro.app.response

data class VerifyMoneyNoteData(
    val note: String
)
