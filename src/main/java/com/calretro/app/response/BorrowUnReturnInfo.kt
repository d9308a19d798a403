/*
 * Response carrying unreturned-book entries, passing three empty strings to the BaseResponse
 * constructor.
 */
package com.calretro.app.response

data class BorrowUnReturnInfo(
    val data: List<BorrowUnReturnBookListBean>
):BaseResponse("","","")
