/*
 * Pairs a list of FindItemInfo entries with a more string.
 */
package com.calretro.app.response

data class FindDataInfo(
    val list: List<FindItemInfo>,
    val more: String
)
