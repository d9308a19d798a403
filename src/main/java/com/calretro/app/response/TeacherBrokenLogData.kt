/*
 * Groups one class's entries with a num string that is not tied to the list's size here.
 */
package com.calretro.app.response

data class TeacherBrokenLogData(
    val classs: String,
    val list: List<TeacherBrokenLogListInfo>,
    val num: String
)
