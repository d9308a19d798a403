/*
 * Wraps the app update flag, download address and checksum as BaseResponse data.
 */
package com.calretro.app.response

data class AppUpdateInfo(val data: AppUpdateBean):BaseResponse("","","")
