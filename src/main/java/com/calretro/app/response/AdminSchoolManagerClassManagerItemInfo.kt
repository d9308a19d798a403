/*
 * One row of string fields; percent and index are unparsed text.
 */
package com.calretro.app.response

data class AdminSchoolManagerClassManagerItemInfo(
    val classs: String,
    val teacher: String,
    val student: String,
    val percent: String,
    val index: String,
)
