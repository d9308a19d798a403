/*
 * Pairs the per-grade list of class entries with one num record.
 */
package com.calretro.app.response

data class AdminClassWaitPublishData(
    val list: List<AdminClassWaitPublishGradeInfo>,
    val num: AdminClassWaitPublishNumberInfo
)
