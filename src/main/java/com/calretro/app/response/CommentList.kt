/*
 * Wraps CommentListData as the data payload of a BaseResponse subclass.
 */
package com.calretro.app.response

data class CommentList(val data: CommentListData) : BaseResponse("","","")
