/*
 * Pairs a note payload with a BaseResponse built from empty strings.
 */
package com.calretro.app.response

data class VerifyMoneyNoteBean(
    val data: VerifyMoneyNoteData
): BaseResponse("","","")
