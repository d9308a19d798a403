/*
 * Wraps FindBookData and passes three empty strings to the BaseResponse constructor.
 */
package com.calretro.app.response

data class FindBookResultBean(val data : FindBookData) : BaseResponse("", "", "") {
}
