/*
 * Response wrapping one PublicData; BaseResponse is built with three empty strings.
 */
package com.calretro.app.response

data class PublicInfo  (
    val data: PublicData
):BaseResponse("","","")
