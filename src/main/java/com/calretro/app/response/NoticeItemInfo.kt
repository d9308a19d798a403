/*
 * One notice entry whose date, subject and content are all non-null, unparsed Strings.
 */
package com.calretro.app.response

data class NoticeItemInfo(
    val date: String,
    val subject: String,
    val content: String
)
