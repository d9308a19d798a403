/*
 * One content block; the class property name is backtick-quoted because class is a Kotlin keyword.
 */
package com.calretro.app.response

data class EducationDetailContent(val `class`: String, val value: String)
