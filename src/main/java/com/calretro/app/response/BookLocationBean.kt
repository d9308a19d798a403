/*
 * Three strings; backticks let the Kotlin keyword class serve as a property name.
 */
package com.calretro.app.response

data class BookLocationBean(
    val `class`: String,
    val name: String,
    val values: String,
)
