/*
 * Wraps EducationDetailData as the data payload of a BaseResponse subclass.
 */
package com.calretro.app.response

data class EducationDetailInfo(val data: EducationDetailData) : BaseResponse("","","")
