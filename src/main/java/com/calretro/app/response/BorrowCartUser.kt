/*
 * Holds a name, avatar and location as immutable strings; equality compares all three.
 */
package com.calretro.app.response

data class BorrowCartUser(
    val name: String,
    val avatar: String,
    val location: String
)
