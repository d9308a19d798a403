package com.calretro.app.response

/**
 * 老师推荐书查看挑战页
 */
data class TeacherRecommendBorrowDetailData(
    val book: String,
    val list1: List<TeacherRecommendBorrowDetailItem>,
    val num1: String,
    val list2: List<TeacherRecommendBorrowDetailItem>,
    val num2: String,
)
