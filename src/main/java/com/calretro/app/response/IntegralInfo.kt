/*
 * Carries IntegralData under data as a BaseResponse subtype.
 */
package com.calretro.app.response

data class IntegralInfo(val data: IntegralData) : BaseResponse("", "", "")
