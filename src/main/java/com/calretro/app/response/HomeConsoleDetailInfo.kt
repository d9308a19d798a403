/*
 * Combines school, num and classs objects with a check string in one record.
 */
package com.calretro.app.response

data class HomeConsoleDetailInfo(
    val school:HomeConsoleSchoolInfo,
    val check:String,
    val num:HomeConsoleNumInfo,
    val classs:HomeConsoleClassInfo
)
