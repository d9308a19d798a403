/*
 * Holds one entry's remark, pic array, num and date as strings.
 */
package com.calretro.app.response

data class AdminBookBrokenDetailBean(
    val remark: String,
    val pic: Array<String>,
    val num: String,
    val date: String
)
