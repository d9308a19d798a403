/*
 * Wraps an AdminClassBreakData as data inside a BaseResponse subclass.
 */
package com.calretro.app.response

data class AdminClassBreakInfo(val data:AdminClassBreakData):BaseResponse("","","")
