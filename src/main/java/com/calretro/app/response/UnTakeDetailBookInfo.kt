/*
 * Five string fields describing a book: id, name, cover, content, money.
 */
package com.calretro.app.response

data class UnTakeDetailBookInfo(
    val id: String,
    val name: String,
    val cover: String,
    val content: String,
    val money: String
)
