/*
 * Wraps SpecialRecommendDetailData as data and passes three empty strings to the BaseResponse
 * constructor.
 */
package com.calretro.app.response

data class SpecialRecommendDetailInfo(val data: SpecialRecommendDetailData) : BaseResponse("", "", "")
