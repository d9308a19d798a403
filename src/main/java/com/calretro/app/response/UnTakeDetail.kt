/*
 * Wraps one UnTakeDetailData payload inside a BaseResponse built from empty strings.
 */
package com.calretro.app.response

data class UnTakeDetail(
    val data: UnTakeDetailData
) : BaseResponse("", "", "")
