/*
 * Pairs a list of comment items with a "more" string.
 */
package com.calretro.app.response

data class MyCommentsData(
        val list: List<MyCommentsItemInfo>,
        val more: String
)
