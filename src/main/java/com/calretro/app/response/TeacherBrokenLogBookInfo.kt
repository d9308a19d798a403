/*
 * One book entry named by id, name and tab, all kept as strings.
 */
package com.calretro.app.response

data class TeacherBrokenLogBookInfo(
    val id: String,
    val name: String,
    val tab: String,
)
