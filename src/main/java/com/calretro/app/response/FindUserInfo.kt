/*
 * Holds a user's name and avatar as plain strings.
 */
package com.calretro.app.response

data class FindUserInfo(
    val name: String,
    val avatar: String
)
