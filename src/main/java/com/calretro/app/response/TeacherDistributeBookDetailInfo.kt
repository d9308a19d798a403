package com.calretro.app.response

/**
 * 书 详情
 */
data class TeacherDistributeBookDetailInfo(
    val bookID: String,
    val bookName: String,
    val num: String
)
