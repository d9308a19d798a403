/*
 * Wraps an AdminBookBrokenReasonBean as data inside a BaseResponse subclass.
 */
package com.calretro.app.response

data class AdminBookBrokenReasonInfo(val data:AdminBookBrokenReasonBean):BaseResponse("","","")
