package com.calretro.app.response

/**
 * 老师借阅流通页_借阅损坏日志列表
 */
data class TeacherBrokenLogListInfo(
    val user: TeacherBrokenLogUserInfo,
    val num: String,
    val book: List<TeacherBrokenLogBookInfo>
)
