/*
 * Holds the name and avatar string of a comment's user.
 */
package com.calretro.app.response

data class MyCommentsUserInfo(
        val name: String,
        val avatar: String
)
