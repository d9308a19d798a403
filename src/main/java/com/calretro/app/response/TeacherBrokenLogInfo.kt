package com.calretro.app.response

/**
 * 老师借阅损坏日志页响应
 */
data class TeacherBrokenLogInfo(val data: TeacherBrokenLogData) : BaseResponse("", "", "")
