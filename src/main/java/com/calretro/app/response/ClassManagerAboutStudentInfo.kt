/*
 * Wraps the roster data as a response, passing three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class ClassManagerAboutStudentInfo(
    val data: ClassManagerAboutStudentData
) : BaseResponse("", "", "")
