/*
 * Describes one listed book by note, id, name, cover and state.
 */
package com.calretro.app.response

data class UntakeBookInfo(
    val note: String,
    val id: String,
    val name: String,
    val cover: String,
    val state: String
)
