/*
 * Immutable name and content strings, compared field by field by the generated equals.
 */
package com.calretro.app.response

data class BookDetailAuthorContent(
    val name: String,
    val content: String
)
