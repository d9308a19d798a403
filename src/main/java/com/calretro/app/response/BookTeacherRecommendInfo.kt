/*
 * Wraps recommendation data, passing three empty strings to the BaseResponse constructor.
 */
package com.calretro.app.response

data class BookTeacherRecommendInfo(
    val data: BookTeacherRecommendData,

) : BaseResponse("", "", "")
