/*
 * One comment's date, user, book, text and "good" value, mostly strings.
 */
package com.calretro.app.response

data class MyCommentsItemInfo(
        val date: String,
        val user: MyCommentsUserInfo,
        val book: MyCommentsBookInfo,
        val content: String,
        val good: String
)
