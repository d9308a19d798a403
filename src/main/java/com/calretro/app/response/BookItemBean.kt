/*
 * Holds a compact book entry whose fields, author included, are all strings.
 */
package com.calretro.app.response

data class BookItemBean(
    val id: String,
    val name: String,
    val remark: String,
    val cover: String,
    val author: String,
)
