/*
 * Groups three ClassManagerAboutStudentRankInfo values under reg, deposit and borrowing.
 */
package com.calretro.app.response

data class ClassManagerAboutStudentCountInfo(
    val reg: ClassManagerAboutStudentRankInfo,
    val deposit: ClassManagerAboutStudentRankInfo,
    val borrowing: ClassManagerAboutStudentRankInfo
)
