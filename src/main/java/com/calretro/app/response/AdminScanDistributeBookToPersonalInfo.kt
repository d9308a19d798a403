/*
 * Wraps a list of per-user entries, passing three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class AdminScanDistributeBookToPersonalInfo(
        val data: List<AdminScanDistributeBookToPersonalData>
) : BaseResponse("", "", "")
