/*
 * Groups city ranking results: one shared count block, this school's own row, and the list of
 * school rows, both rows using the same type.
 */
package com.calretro.app.response

data class StatisticsRankingCityData(
    val num: StatisticsRankingSchoolNumInfo,
    val thisSchool: StatisticsRankingCitySchoolInfo,
    val school: List<StatisticsRankingCitySchoolInfo>
)
