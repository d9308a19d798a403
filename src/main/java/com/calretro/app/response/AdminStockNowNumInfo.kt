package com.calretro.app.response

/**================================================================
 * 现有图书数量情况
 *================================================================
 */
data class AdminStockNowNumInfo(
    /*总数*/
    val sum:String,
    //买入
    val buy:String,
    //破损
    val damage:String,
    //借出借阅
    val borrowing:String,
    //未签收
    val unsign:String
)
