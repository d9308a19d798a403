package com.calretro.app.response

/**
 * A user as lists show it: id, display name and avatar URL.
 */
data class User(val id: String, val name: String, val avatar: String)
