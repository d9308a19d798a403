/*
 * Holds a user's name and avatar, both kept as plain strings.
 */
package com.calretro.app.response

data class UnTakeDetailUserInfo(
    val name: String,
    val avatar: String
)
