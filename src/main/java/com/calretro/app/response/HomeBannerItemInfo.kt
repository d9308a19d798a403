/*
 * Pairs a classs string with its HomeBannerValueInfo values.
 */
package com.calretro.app.response

data class HomeBannerItemInfo(
    val classs: String,
    val values: HomeBannerValueInfo
)
