/*
 * Pairs a list of HomeTodoItemInfo entries with a separate num string.
 */
package com.calretro.app.response

data class HomeTodoInfoData(val list:List<HomeTodoItemInfo>,val num:String)
