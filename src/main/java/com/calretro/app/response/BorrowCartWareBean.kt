/*
 * Names a ware group; backticks let the keyword class serve as a property name.
 */
package com.calretro.app.response

data class BorrowCartWareBean(
    val `class`: String,
    val name: String
)
