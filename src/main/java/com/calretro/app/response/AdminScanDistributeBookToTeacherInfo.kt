/*
 * Wraps one grade group, passing three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToTeacherInfo(
    val data: AdminScanDistributeBookToTeacherGradeInfo
) : BaseResponse("", "", "")
