package com.calretro.app.response

/**
 * Only data takes part in equals; BaseResponse gets three empty strings.
 */
data class AdminPublishClassBook(
    val data: AdminPublishClassBookDate
):BaseResponse("","","")
