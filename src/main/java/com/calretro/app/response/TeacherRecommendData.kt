/*
 * Groups a class-type selection with a list of recommended book entries; backticks allow the
 * keyword name.
 */
package com.calretro.app.response

data class TeacherRecommendData(
    val `class`: TeacherRecommendClassType,
    val list: List<TeacherRecommendBookInfo>
)
