/*
 * Wraps the unsigned-stock counts and book list as a BaseResponse payload.
 */
package com.calretro.app.response

data class AdminStockUnsignInfo (
 val data:AdminStockUnsignData
        ):BaseResponse("","","")
