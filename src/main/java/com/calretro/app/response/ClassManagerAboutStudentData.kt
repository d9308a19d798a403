/*
 * One class's roster: name, counts, student entries, plus num and update-time strings.
 */
package com.calretro.app.response

data class ClassManagerAboutStudentData(
    val classs: String,//班级名称
    val count: ClassManagerAboutStudentCountInfo,//班级统计
    val list: List<ClassManagerAboutStudentUserInfo>,
    val num: String,
    val update: String,//更新时间
)
