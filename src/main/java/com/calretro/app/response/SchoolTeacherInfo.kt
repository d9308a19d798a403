/*
 * Wraps a SchoolTeacherInfoListBean as data and passes three empty strings to the BaseResponse
 * constructor.
 */
package com.calretro.app.response

data class SchoolTeacherInfo(val data: SchoolTeacherInfoListBean) : BaseResponse("", "", "")
