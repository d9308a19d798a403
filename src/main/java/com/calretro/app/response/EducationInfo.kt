/*
 * Wraps the EducationData page as the data payload of a BaseResponse subclass.
 */
package com.calretro.app.response

data class EducationInfo(val data: EducationData) : BaseResponse("","","")
