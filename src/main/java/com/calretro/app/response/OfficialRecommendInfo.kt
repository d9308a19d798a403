/*
 * Response type that extends BaseResponse and carries an OfficialRecommendData as its data
 * payload.
 */
package com.calretro.app.response

data class OfficialRecommendInfo(
    val data: OfficialRecommendData
) : BaseResponse("","","")
