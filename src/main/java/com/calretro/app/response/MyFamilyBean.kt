/*
 * Response carrying MyFamilyData; passes three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class MyFamilyBean(
        val data: MyFamilyData
): BaseResponse("", "", "")
