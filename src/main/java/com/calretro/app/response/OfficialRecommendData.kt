/*
 * Pairs OfficialRecommendItemBean entries with a more String, mirroring the shape of
 * NoticeDataInfo.
 */
package com.calretro.app.response

data class OfficialRecommendData(
    val list: List<OfficialRecommendItemBean>,
    val more: String
)
