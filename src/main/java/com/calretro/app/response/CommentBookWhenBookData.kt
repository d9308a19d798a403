/*
 * Nests a single book record under the payload's book field.
 */
package com.calretro.app.response

data class CommentBookWhenBookData(
    val book: CommentBookWhenBookBean
)
