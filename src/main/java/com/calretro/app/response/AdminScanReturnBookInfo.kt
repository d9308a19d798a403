/*
 * Wraps AdminScanReturnBookData as data; BaseResponse gets three empty strings, which generated
 * equals ignores.
 */
package com.calretro.app.response

data class AdminScanReturnBookInfo(
    val data: AdminScanReturnBookData
) : BaseResponse("", "", "")
