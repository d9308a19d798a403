/*
 * Wraps a BookInfoByCodeData payload as a BaseResponse built with three empty strings.
 */
package com.calretro.app.response

data class BookInfoByCodeInfo(
    val data: BookInfoByCodeData
) : BaseResponse("", "", "")
