/*
 * Groups class entries under one grade; classs is a MutableList, so entries can be added or
 * removed in place.
 */
package com.calretro.app.response

data class AdminScanDistributeBookGradeInfo(
    val classs: MutableList<AdminScanDistributeBookClassInfo>,
    val grade: String
)
