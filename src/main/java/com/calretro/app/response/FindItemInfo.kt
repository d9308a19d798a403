/*
 * Ties a user and a book to content, with good and favorites states.
 */
package com.calretro.app.response

data class FindItemInfo(
    val id: String,
    val user: FindUserInfo,
    val book: FindBookInfo,
    val content: String,
    val good: FindStateInfo,
    val favorites: FindStateInfo
)
