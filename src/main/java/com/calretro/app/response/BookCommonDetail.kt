/*
 * Seven immutable string fields; goodNum and goodState are Strings, not numbers or booleans.
 */
package com.calretro.app.response

data class BookCommonDetail(
    val id: String,
    val user: String,
    val avatar: String,
    val content: String,
    val date: String,
    val goodNum: String,
    val goodState: String
)
