/*
 * Holds the grade groups in list, each with its own classes, plus a single man string.
 */
package com.calretro.app.response

data class AdminScanDistributeBookData(
    val list: List<AdminScanDistributeBookGradeInfo>, val man: String
)
