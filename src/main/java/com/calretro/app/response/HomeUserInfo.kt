/*
 * Holds one user's id, name, avatar and identity as strings.
 */
package com.calretro.app.response

data class HomeUserInfo(
    val id: String,
    val name: String,
    val avatar: String,
    val identity: String
)
