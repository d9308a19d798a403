/*
 * Wraps a list of SpecialRecommendData as data and passes three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class SpecialRecommendInfo(val data: List<SpecialRecommendData>) : BaseResponse("", "", "")
