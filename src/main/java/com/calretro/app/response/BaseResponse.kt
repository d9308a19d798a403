/*
 * Open base holding mutable state, info and action strings, which BarcodeInfo extends.
 */
package com.calretro.app.response

open class BaseResponse(var state: String, var info: String, var action: String) {

}
