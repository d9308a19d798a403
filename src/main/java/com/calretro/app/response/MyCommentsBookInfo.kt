/*
 * Holds a book's id, name and avatar string for a comment.
 */
package com.calretro.app.response

data class MyCommentsBookInfo(
        val id: String,
        val name: String,
        val avatar: String
)
