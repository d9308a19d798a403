/*
 * Wraps one student data object, passing three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToStudentInfo(
    val data: AdminScanDistributeBookToStudentData
) : BaseResponse("", "", "")
