/*
 * Wraps a list of user-and-books groups and passes three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class AdminPersonWaitPublishInfo(
        val data :List<AdminPersonWaitPublishData>
): BaseResponse("","","")
