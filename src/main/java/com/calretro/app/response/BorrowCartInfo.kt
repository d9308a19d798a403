/*
 * A response wrapping cart data that passes three empty strings to the BaseResponse constructor.
 */
package com.calretro.app.response

data class BorrowCartInfo(
    val data: BorrowCartDataBean
) : BaseResponse("", "", "")
