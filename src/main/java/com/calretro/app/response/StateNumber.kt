/*
 * Wraps one StateNumberData as data and passes three empty strings to BaseResponse.
 */
package com.calretro.app.response

data class StateNumber(val data: StateNumberData) : BaseResponse("", "", "")
