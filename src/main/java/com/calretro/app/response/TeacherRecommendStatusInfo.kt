/*
 * Carries a state string together with an id string.
 */
package com.calretro.app.response

data class TeacherRecommendStatusInfo(
    val state: String,
    val id: String
)
