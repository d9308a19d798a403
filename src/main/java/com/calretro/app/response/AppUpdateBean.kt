package com.calretro.app.response

/**
 * update is a String, not a Boolean; md5 is the package's digest.
 */
data class AppUpdateBean(
    val update:String,//是否有更新
    val url:String,//app包的下载地址
    val md5:String,//app包的md5值
)
