/*
 * Three counts kept as strings, used by both the school and the city ranking results.
 */
package com.calretro.app.response

data class StatisticsRankingSchoolNumInfo(
    val borrowing: String,
    val claimed: String,
    val returned: String
)
