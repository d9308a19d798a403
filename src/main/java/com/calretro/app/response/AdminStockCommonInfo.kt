/*
 * Carries one AdminStockCommonData payload and passes BaseResponse three empty strings.
 */
package com.calretro.app.response

data class AdminStockCommonInfo(
    val data: AdminStockCommonData
) : BaseResponse("", "", "")
