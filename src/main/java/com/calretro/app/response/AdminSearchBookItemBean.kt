/*
 * Holds one book search result, with its id, name and cover as strings.
 */
package com.calretro.app.response

data class AdminSearchBookItemBean(
    val id: String,
    val name: String,
    val cover: String
)
