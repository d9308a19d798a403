/*
 * Holds school, class and name strings; backticks let the keyword class serve as a property name.
 */
package com.calretro.app.response

data class BookTeacherRecommendMasterInfo(
    val school: String,
    val `class`: String,
    val name: String,
)
