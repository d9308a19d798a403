/*
 * Holds an id, a book name, and a user's name and class, all strings.
 */
package com.calretro.app.response

data class BookInfoByCodeData(
    val id: String,
    val bookName: String,
    val userName: String,
    val userClass: String,
)
