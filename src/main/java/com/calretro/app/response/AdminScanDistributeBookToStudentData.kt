/*
 * Pairs a list of per-user entries with a single classs string.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToStudentData(
    val list: List<AdminScanDistributeBookToPersonalData>,
    val classs: String
)
