/*
 * Holds id, name and cover as three non-null strings, equal when all three match.
 */
package com.calretro.app.response

data class HomeRecommendBookDetail(val id: String,val name:String, val cover: String)
