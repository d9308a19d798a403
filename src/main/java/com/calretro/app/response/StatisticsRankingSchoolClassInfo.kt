/*
 * One class's row in a school ranking, shaped like the school row but with master in place of id.
 */
package com.calretro.app.response

data class StatisticsRankingSchoolClassInfo(
    val name: String,
    val num: String,
    val average: String,
    val master: String,
    val index: String //排行索引
)
