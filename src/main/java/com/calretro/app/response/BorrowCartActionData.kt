/*
 * Carries next and msg strings plus a string array; the generated equals compares that array by
 * reference.
 */
package com.calretro.app.response

data class BorrowCartActionData(
    val next: String,
    val list: Array<String>,
    val msg:String
)
