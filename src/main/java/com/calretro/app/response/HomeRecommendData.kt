/*
 * Pairs an id and subject string with a list of HomeRecommendBookDetail entries.
 */
package com.calretro.app.response

data class HomeRecommendData(val id:String,val subject:String, val list: List<HomeRecommendBookDetail>)
