/*
 * Wraps cart action data, passing three empty strings to the BaseResponse constructor.
 */
package com.calretro.app.response

data class BorrowCartActionBean(
    val data: BorrowCartActionData,
) : BaseResponse("", "", "")
