package com.calretro.app.response

/**
 * 物在库 数据
 */
data class OtherLibraryData(
    val list: MutableList<BorrowCartBook>,
    val address: OtherLibraryAddressBean,
    val money:String,
    val freight: String  //邮费
)
