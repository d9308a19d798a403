package com.calretro.app.response

//资产信息类
data class MoneyInfoBean(
    val balance : String,
    val sum : String
)
