package com.calretro.app.response

/**
 * `package` is backquoted because package is a Kotlin keyword.
 */
data class PayData (
     val appid: String,          // 公众号ID
     val noncestr: String,         // 随机字符串
     val `package`: String,    // 请求包名

     val prepayid: String,        // 预支付会话标识
     val partnerid: String,     // 商户号
     val timestamp: String,  // 时间戳
     val sign: String     // 签名
)
