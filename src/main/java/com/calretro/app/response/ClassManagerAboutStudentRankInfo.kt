/*
 * Carries a class name with school and ranking values, all kept as strings.
 */
package com.calretro.app.response

data class ClassManagerAboutStudentRankInfo(
    val classs: String,//班级名称
    val school: String,
    val ranking: String,
)
