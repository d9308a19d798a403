/*
 * Carries a MyFavData payload, passing three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class MyFavList(val data: MyFavData) : BaseResponse("", "", "")
