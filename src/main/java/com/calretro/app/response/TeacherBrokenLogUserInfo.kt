package com.calretro.app.response

/**
 * 老师借阅流通页_借阅损坏日志人名
 */
data class TeacherBrokenLogUserInfo(
    val id: String,
    val name: String
)
