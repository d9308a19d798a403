/*
 * Item record with seven non-null String fields, so stock and num are text rather than numbers.
 */
package com.calretro.app.response

data class OfficialRecommendItemBean(
    val id: String,
    val name: String,
    val cover: String,
    val content: String,
    val remark: String,
    val stock: String,
    val num: String
)
