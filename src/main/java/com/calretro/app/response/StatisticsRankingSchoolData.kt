/*
 * Groups school ranking results as one count block plus class rows, reusing the count type from
 * city results.
 */
package com.calretro.app.response

data class StatisticsRankingSchoolData(
    val num: StatisticsRankingSchoolNumInfo,
    val classs: List<StatisticsRankingSchoolClassInfo>
)
