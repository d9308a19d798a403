/*
 * Holds one recommended book's display text, cover and button strings, all non-null.
 */
package com.calretro.app.response

data class BookTeacherRecommendDetailInfo(
    val id: String,
    val name: String,
    val cover: String,
    val content: String,
    val remark: String,
    val buttonText: String,
    val buttonClick: String
)
