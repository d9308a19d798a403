/*
 * Response root for grade, then class nesting; passes three empty strings to the BaseResponse
 * constructor.
 */
package com.calretro.app.response

data class AdminScanDistributeBookInfo(
    val data: AdminScanDistributeBookData
) : BaseResponse("", "", "")
