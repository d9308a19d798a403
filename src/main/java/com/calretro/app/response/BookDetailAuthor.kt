/*
 * An immutable show and values string pair; the data class generates equals, hashCode, copy and
 * componentN.
 */
package com.calretro.app.response

data class BookDetailAuthor(
    val show: String,
    val values: String
)
