/*
 * Wraps ModifyVerifyInfoData as a response, passing empty strings to BaseResponse.
 */
package com.calretro.app.response

data class ModifyVerifyInfo(
    val data : ModifyVerifyInfoData
) : BaseResponse("", "", "")
