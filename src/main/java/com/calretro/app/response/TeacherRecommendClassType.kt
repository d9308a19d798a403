/*
 * Pairs an array of option strings with one selected string value.
 */
package com.calretro.app.response

data class TeacherRecommendClassType(
    val list: Array<String>,
    val selected: String
)
