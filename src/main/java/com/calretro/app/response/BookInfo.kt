/*
 * Wraps a BookInfoData payload as a BaseResponse built with three empty strings.
 */
package com.calretro.app.response

data class BookInfo(
    val data: BookInfoData
) : BaseResponse("", "", "")
