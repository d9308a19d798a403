/*
 * Wraps a list of UntakeBookInfo entries inside a BaseResponse subclass.
 */
package com.calretro.app.response

data class UntakeInfo(
    val data: List<UntakeBookInfo>
) : BaseResponse("", "", "")
