/*
 * Gathers user, money, num and msg beans plus family and code strings.
 */
package com.calretro.app.response

data class MyInfoData(val user: UserInfoBean
                      , val family: String
                      , val money: MoneyInfoBean
                      , val num: BorrowInfoBean
                      , val msg: MyInfoMessageBean
                      , val barcode: MutableList<BarCodeBean>
                      , val recommend: MutableList<RecommendBookBean>
                      , val console: MutableList<HomeConsoleManagerInfo>
                      , val code: String
)
