/*
 * Wraps register data in a BaseResponse built from three empty strings.
 */
package com.calretro.app.response

data class ClassManagerAboutRegisterInfo(val data: ClassManagerAboutRegisterData) : BaseResponse("", "", "")
