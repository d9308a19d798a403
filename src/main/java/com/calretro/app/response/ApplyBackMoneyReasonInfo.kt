package com.calretro.app.response

/**
 * 退款理由
 */
data class ApplyBackMoneyReasonInfo(
    val title:String,//原因
    val refund:String,//退回金额
)
