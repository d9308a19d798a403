/*
 * Carries MyInfoData, calling BaseResponse with three empty string arguments.
 */
package com.calretro.app.response

data class MyInfoBean(val data: MyInfoData) : BaseResponse("", "", "")
