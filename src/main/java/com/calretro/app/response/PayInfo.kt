/*
 * Payment response carrying merchant and order numbers plus nested PayData parameters.
 */
package com.calretro.app.response

data class PayInfo(
     val success: String,      // 成功
     val mchid: String,         // 商户号
     val ordersn: String,     // 订单号
     val data: String,
     val order_arr: PayData
)
