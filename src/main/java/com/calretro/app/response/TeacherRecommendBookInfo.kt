package com.calretro.app.response

/**
 * 老师推荐图书列表
 */
data class TeacherRecommendBookInfo(
    val id: String,
    val name: String,
    val remark: String,
    val cover: String,
    val recommend: TeacherRecommendStatusInfo,
    val num: String
)
