package com.calretro.app.response

/**
 * 老师推荐书查看挑战页
 */
data class TeacherRecommendBorrowDetailInfo(val data: TeacherRecommendBorrowDetailData) : BaseResponse("", "", "")
