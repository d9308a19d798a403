/*
 * Response type that extends BaseResponse and carries a NoticeDataInfo as its data payload.
 */
package com.calretro.app.response

data class NoticeInfo(
    val data: NoticeDataInfo
) : BaseResponse("","","")
