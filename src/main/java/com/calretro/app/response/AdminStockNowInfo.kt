package com.calretro.app.response

/**
 * Carries one AdminStockNowData payload and passes BaseResponse three empty strings.
 */
data class AdminStockNowInfo(
    val data: AdminStockNowData
) : BaseResponse("", "", "")
