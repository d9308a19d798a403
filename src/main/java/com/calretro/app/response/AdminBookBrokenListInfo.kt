/*
 * Wraps a list of AdminBookBrokenListItemBean rows inside a BaseResponse subclass.
 */
package com.calretro.app.response

data class AdminBookBrokenListInfo(val data: List<AdminBookBrokenListItemBean>):BaseResponse("","","")
