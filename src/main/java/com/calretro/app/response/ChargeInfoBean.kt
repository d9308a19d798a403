/*
 * Response wrapping a single ChargeInfoData, passing three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class ChargeInfoBean(
    val data: ChargeInfoData
):BaseResponse("","","")
