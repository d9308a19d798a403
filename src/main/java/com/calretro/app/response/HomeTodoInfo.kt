/*
 * Extends BaseResponse with three empty strings, so generated equality compares only data.
 */
package com.calretro.app.response

data class HomeTodoInfo(val data:HomeTodoInfoData):BaseResponse("","","")
