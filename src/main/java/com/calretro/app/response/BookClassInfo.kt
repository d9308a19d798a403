/*
 * Carries a name and three class fields, each a plain String that is fixed at construction.
 */
package com.calretro.app.response

data class BookClassInfo(
    val name: String,
    val class01: String,
    val class02: String,
    val class03: String
)
