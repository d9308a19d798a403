/*
 * Six immutable strings, the same fields as BorrowUnReturnUserBean but a separate type, so
 * instances never compare equal across the two.
 */
package com.calretro.app.response

data class UntakeUserInfo(
    val id: String,
    val name: String,
    val avatar: String,
    val locationClass: String,
    val locationValues: String,
    val location: String
)
