/*
 * Holds a button's text, click and ware strings; all three are required, non-null constructor
 * arguments.
 */
package com.calretro.app.response

data class BookDetailButtonBean(
    val text: String,
    val click: String,
    val ware: String
)
