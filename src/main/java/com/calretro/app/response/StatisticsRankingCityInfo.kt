/*
 * Response wrapper that hands the city ranking through data, built on BaseResponse.
 */
package com.calretro.app.response

data class StatisticsRankingCityInfo(
    val data: StatisticsRankingCityData,
): BaseResponse("", "", "")
