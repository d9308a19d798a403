package com.calretro.app.response

/**
 * 功能：条码
 */
data class BarCodeBean (
    val name:String,//名字
    val avatar:String,//头像
    val barcode:String,//条码
    val school:String//学校名
        )
