/*
 * Response wrapping barcode data; generated equals and copy ignore inherited state, info and
 * action.
 */
package com.calretro.app.response

data class BarcodeInfo(
    val data: BarcodeInfoData
): BaseResponse("","","")
