package com.calretro.app.response

/**================================================================
 * 申请退款返回值
 *================================================================
 */
data class ApplyBackMoneyData(
    val balance:String,//账户余额
    val reason:List<ApplyBackMoneyReasonInfo>
)
