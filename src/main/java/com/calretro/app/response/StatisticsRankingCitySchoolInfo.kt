/*
 * One school's row in a city ranking, with every value, numeric ones included, carried as a
 * String.
 */
package com.calretro.app.response

data class StatisticsRankingCitySchoolInfo(
    val id: String,
    val name: String,
    val num: String,
    val average: String,
    val index: String //排行索引
)
