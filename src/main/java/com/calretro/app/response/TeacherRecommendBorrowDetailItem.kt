/*
 * Holds a single name string as an immutable value object.
 */
package com.calretro.app.response

data class TeacherRecommendBorrowDetailItem(
    val name: String
)
