/*
 * Groups the class entries in classs under a single grade string.
 */
package com.calretro.app.response

data class AdminClassWaitPublishGradeInfo(
    val classs: List<AdminClassWaitPublishClassInfo>,
    val grade: String
)
