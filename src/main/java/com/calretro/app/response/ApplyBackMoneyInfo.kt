package com.calretro.app.response

/**
 * 申请退款-数据
 */
data class ApplyBackMoneyInfo(
    val data:ApplyBackMoneyData
):BaseResponse("","","")
