/*
 * Pairs one master record with its list of recommended book entries.
 */
package com.calretro.app.response

data class BookTeacherRecommendData(
    val master: BookTeacherRecommendMasterInfo,
    val book: List<BookTeacherRecommendDetailInfo>,
)
