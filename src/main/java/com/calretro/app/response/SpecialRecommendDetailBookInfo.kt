/*
 * Describes one book inside SpecialRecommendDetailData by its id, name, cover and content, all
 * non-null strings.
 */
package com.calretro.app.response

data class SpecialRecommendDetailBookInfo(val id: String,
                                          val name: String,
                                          val cover: String,
                                          val content: String)
