/*
 * Holds two text strings plus background, url and action, all as plain strings.
 */
package com.calretro.app.response

data class HomeBannerValueInfo(
    val text1:String,
    val text2:String,
    val background:String,
    val url:String,
    val action:String
)
