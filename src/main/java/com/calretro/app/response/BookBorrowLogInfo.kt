/*
 * Wraps a BookBorrowLogData payload and passes three empty strings to the BaseResponse
 * constructor.
 */
package com.calretro.app.response

data class BookBorrowLogInfo(val data: BookBorrowLogData) :
    BaseResponse("", "", "")
