/*
 * Holds the detail payload that SpecialRecommendDetailInfo carries: subject, subjectSum, cover and
 * content strings, plus a read-only list of SpecialRecommendDetailBookInfo books.
 */
package com.calretro.app.response

data class SpecialRecommendDetailData(val subject: String,
                                      val subjectSum: String,
                                      val cover: String,
                                      val content: String,
                                      val book: List<SpecialRecommendDetailBookInfo>)
