/*
 * Holds the two strings that BookInfoData carries in its put field.
 */
package com.calretro.app.response

data class BookPublishHouse(
    val values: String,
    val show: String
)
