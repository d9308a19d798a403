/*
 * Wraps borrow order data, passing three empty strings to the BaseResponse constructor.
 */
package com.calretro.app.response

data class BorrowBookOrder(
    val data: BorrowBookOrderData,

) : BaseResponse("", "", "")
