/*
 * Response wrapper for one book record; BaseResponse gets three empty strings.
 */
package com.calretro.app.response

data class CommentBookWhenBookInfo(
    val data: CommentBookWhenBookData
) : BaseResponse("", "", "")
