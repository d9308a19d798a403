/*
 * Wraps a mutable list of search items and passes BaseResponse three empty strings.
 */
package com.calretro.app.response

data class AdminSearchBookInfo(
    val data: MutableList<AdminSearchBookItemBean>
) : BaseResponse("", "", "")
