/*
 * Wraps one data payload and passes three empty strings to BaseResponse's constructor.
 */
package com.calretro.app.response

data class HomeInfo(val data: HomeInfoData):BaseResponse("","","")
