/*
 * Wraps AdminPublishPersonBookData as data and passes three empty strings to the BaseResponse
 * constructor.
 */
package com.calretro.app.response

data class AdminPublishPersonBook(
    val data: AdminPublishPersonBookData
) : BaseResponse("", "", "")
