/*
 * Immutable record of six strings; data class equality, hashing and copy cover every field.
 */
package com.calretro.app.response

data class BorrowUnReturnUserBean(
    val id: String,
    val name: String,
    val avatar: String,
    val locationClass: String,
    val locationValues: String,
    val location: String
)
