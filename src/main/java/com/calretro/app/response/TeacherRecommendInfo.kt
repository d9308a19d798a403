package com.calretro.app.response

/**
 * Wraps the recommendation data and calls BaseResponse with three empty-string constructor
 * arguments.
 */
data class TeacherRecommendInfo(
    val data: TeacherRecommendData
) : BaseResponse("", "", "")
