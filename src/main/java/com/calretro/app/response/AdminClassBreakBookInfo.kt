/*
 * Holds one book entry's id, name and num as strings.
 */
package com.calretro.app.response

data class AdminClassBreakBookInfo(val id:String,val name:String,val num:String)
