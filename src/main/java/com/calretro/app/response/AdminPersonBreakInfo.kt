/*
 * Extends BaseResponse, carrying AdminPersonBreakData as the data payload it returns.
 */
package com.calretro.app.response

data class AdminPersonBreakInfo(val data: AdminPersonBreakData) : BaseResponse("", "", "")
