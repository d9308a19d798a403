/*
 * A response wrapping log data that passes three empty strings to the BaseResponse constructor.
 */
package com.calretro.app.response

data class BorrowLogInfo(
    val data: BorrowLogData
) : BaseResponse("", "", "")
