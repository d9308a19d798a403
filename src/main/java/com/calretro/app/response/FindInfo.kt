/*
 * Wraps FindDataInfo and passes three empty strings to the BaseResponse constructor.
 */
package com.calretro.app.response

data class FindInfo(val data : FindDataInfo) : BaseResponse("", "", "") {
}
