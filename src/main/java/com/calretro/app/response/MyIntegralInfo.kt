/*
 * Response type that extends BaseResponse and carries a MyIntegralData under data.
 */
package com.calretro.app.response

data class MyIntegralInfo(
    val data: MyIntegralData
) : BaseResponse("","","")
