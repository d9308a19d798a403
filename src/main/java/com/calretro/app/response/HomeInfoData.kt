/*
 * Bundles the banner and recommend lists, both mutable, with four single-object sections: num,
 * special, specialPic and perfect.
 */
package com.calretro.app.response

data class HomeInfoData(
    val banner:MutableList<HomeBannerItemInfo>,
    val num:HomeMessageCountData,
    val special:HomeSpecialDialogData,
    val recommend:MutableList<HomeRecommendData>,
    val specialPic:HomeSpecialPicData,
    val perfect:HomePrefectFamilyData
)
