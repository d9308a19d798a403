/*
 * Holds a book's id, name, avatar, comment and stcok, all as strings.
 */
package com.calretro.app.response

data class FindBookInfo(
    val id: String,
    val name: String,
    val avatar: String,
    val comment: String,
    val stcok: String
)
