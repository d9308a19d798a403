/*
 * Summary of one education entry as id, subject, pic and num strings.
 */
package com.calretro.app.response

data class EducationItemInfo(val id: String, val subject: String, val pic: String, val num: String)
