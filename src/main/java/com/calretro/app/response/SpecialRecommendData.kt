/*
 * Pairs an id string with a cover string, and SpecialRecommendInfo holds a list of these.
 */
package com.calretro.app.response

data class SpecialRecommendData(val id: String,
                                val cover: String)
