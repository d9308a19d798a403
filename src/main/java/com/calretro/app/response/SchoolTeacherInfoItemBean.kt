/*
 * Holds one teacher entry's id, name, phone and classs, all as non-null strings.
 */
package com.calretro.app.response

data class SchoolTeacherInfoItemBean(val id: String,
                                     val name: String,
                                     val phone: String,
                                     val classs: String)
