/*
 * Extends BaseResponse, carrying AdminClassWaitPublishData as the data payload it returns.
 */
package com.calretro.app.response

data class AdminClassWaitPublishInfo(val data: AdminClassWaitPublishData) : BaseResponse("", "", "")
