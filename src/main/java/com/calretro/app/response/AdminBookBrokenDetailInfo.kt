/*
 * Wraps an AdminBookBrokenDetailData as data inside a BaseResponse subclass.
 */
package com.calretro.app.response

data class AdminBookBrokenDetailInfo(val data: AdminBookBrokenDetailData):BaseResponse("","","")
