/*
 * Groups teacher book rows under a single classs string.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToTeacherGradeInfo(
    val classs: String,
    val list: List<AdminScanDistributeBookToTeacherBookInfo>
)
