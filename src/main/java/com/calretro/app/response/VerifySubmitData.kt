/*
 * Response carrying an sn string alongside an empty BaseResponse.
 */
package com.calretro.app.response

data class VerifySubmitData(
    val sn: String
) : BaseResponse("","","")
