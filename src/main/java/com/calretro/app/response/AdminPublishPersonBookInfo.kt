/*
 * Book entry with id and name; only checked can change after construction.
 */
package com.calretro.app.response

data class AdminPublishPersonBookInfo(
    val id: String, val name: String, var checked: Boolean
)
