/*
 * Response carrying comment data; passes three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class MyCommentsInfo(
        val data: MyCommentsData
): BaseResponse("", "", "")
