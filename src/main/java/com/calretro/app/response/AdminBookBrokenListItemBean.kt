/*
 * Holds one list row's reason, num and date, each a string.
 */
package com.calretro.app.response

data class AdminBookBrokenListItemBean(val reason:String,val num:String,val date:String)
