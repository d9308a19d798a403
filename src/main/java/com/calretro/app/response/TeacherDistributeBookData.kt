/*
 * Pairs the classs string with a list of TeacherDistributeBookDetailInfo book entries.
 */
package com.calretro.app.response

data class TeacherDistributeBookData(
    val classs: String,
    val list: List<TeacherDistributeBookDetailInfo>
)
