package com.calretro.app.response

/**
 * 老师分配页
 */
data class TeacherDistributeBookInfo(val data: TeacherDistributeBookData) : BaseResponse("", "", "")
